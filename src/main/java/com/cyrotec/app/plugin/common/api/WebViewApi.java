/*
 * Two update requests, one for web DNS cache data and one for web resource cache data. Each sends
 * the caller's current version and gets back a nullable entity.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.WebViewDnsCacheEntity;
import com.cyrotec.app.plugin.common.entity.WebViewResourceCacheEntity;

public class WebViewApi {
    @Post(value = "pub/v10/update/web_dns")
    public static class GetWebDnsCacheDataRequest extends YmtRequest<GetWebDnsCacheDataResponse> {
        public long version;

        public GetWebDnsCacheDataRequest(long version) {
            this.version = version;
        }
    }

    public static class GetWebDnsCacheDataResponse extends YmtResponse {
        @Nullable
        public WebViewDnsCacheEntity data;

    }


    @Post(value = "pub/v10/update/web_cache")
    public static class GetWebResourceCacheDataRequest extends YmtRequest<GetWebResourceCacheDataResponse> {
        /**
         * Typed as String here, while the DNS request uses a long, so the two version values are
         * not interchangeable.
         */
        public String version;

        public GetWebResourceCacheDataRequest(String version) {
            this.version = version;
        }
    }

    public static class GetWebResourceCacheDataResponse extends YmtResponse {
        @Nullable
        public WebViewResourceCacheEntity data;
    }
}
