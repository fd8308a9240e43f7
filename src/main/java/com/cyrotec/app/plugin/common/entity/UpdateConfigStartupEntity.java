/*
 * Startup config version numbers, one long for each config area, plus a string for the webview
 * resource cache version and int apk and plugin versions. Each numeric field starts at the Java
 * default of 0 and the string at null until it is assigned.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * version_general_config interface version
 */
public class UpdateConfigStartupEntity {
    public long buyer_main_page;
    public long seller_main_page;
    public long class_version;
    public long category_version;
    public long product_version;
    public long ymt_tags_config_version;
    public long bank_version;
    public long universal_bank_version;
    public long supply_purchase_config_version;
    public long user_identity_categories_version;
    public long news_column_modules_version;
    public long splash_version;
    public long comment_questions_version;
    public long chat_complain_reasons_version;
    public long common_page_tips_version;
    public long universal_config_version;
    public long page_config;
    public long client_config;
    public long copywriter_version;
    public long user_guide_version;
    @Nullable
    public String webview_resource_cache_version;
    public long webview_dns_config_version;
    public long wholesale_market_version;
    /**
     * These two are int, while the other numeric versions here are long.
     */
    public int apk_version;
    public int plugin_ver;

}
