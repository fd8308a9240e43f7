/*
 * Web-related versions: an hq category version, a string webview cache version and a DNS config
 * version.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class UpdateConfigVersionWebEntity {
    public long hq_category_version;
    @Nullable
    public String webview_resource_cache_version;
    public long webview_dns_config_version;
}
