/*
 * Holds a nullable list of per-host cache configs. Each CacheConfigEntity carries a host, a
 * nullable list of key/path pairs, and its own string-to-string map that starts empty; nothing in
 * this class fills it.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewCacheInfoEntity{
    @Nullable
    public ArrayList<CacheConfigEntity> cache_config;

    public static class CacheConfigEntity{
            public String host = "";
            @Nullable
            public ArrayList<UrlPathEntity> url_path;
            private HashMap<String, String> url2Path = new HashMap<>();

            public CacheConfigEntity() {
                AppMethodBeat.i(854);
                AppMethodBeat.o(854);
            }

            /**
             * Returns the live map, not a copy, so a caller that fills it changes this entity.
             */
            public HashMap<String, String> getUrl2PathMap(){
                return url2Path;
            }
        }

        public static class UrlPathEntity {
            @Nullable
             public String key;
             @Nullable
            public String path;
        }
 }
