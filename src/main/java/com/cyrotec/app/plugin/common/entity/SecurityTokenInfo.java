/*
 * Holds four nullable strings: an access key id and secret, an expiration value and a security
 * token.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class SecurityTokenInfo {

    @Nullable
    public String AccessKeyId;

    @Nullable
    public String AccessKeySecret;

    @Nullable
    public String Expiration;

    @Nullable
    public String SecurityToken;
}
