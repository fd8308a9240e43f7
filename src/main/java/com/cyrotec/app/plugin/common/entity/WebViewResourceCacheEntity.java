/*
 * Holds a nullable latest version and two optional URL-plus-MD5 entries, all and patch; the url
 * and md5 of each entry may also be null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class WebViewResourceCacheEntity{
    @Nullable
    public String latest_version;

    @Nullable
    public UrlWithMd5Entity all;

    @Nullable
    public UrlWithMd5Entity patch;

    public class UrlWithMd5Entity{
            @Nullable
            public String url;

            @Nullable
            public String md5;
        }
 }
