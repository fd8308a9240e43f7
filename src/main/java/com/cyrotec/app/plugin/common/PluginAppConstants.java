/*
 * String and numeric constants for the plugin, grouped as call sources, category ids, quality
 * match progress types and sale date sources. Each value is an exact literal that code comparing
 * or sending it must match character for character.
 */
package com.cyrotec.app.plugin.common;

import com.cyrotec.app.BaseAppConstants;

public class PluginAppConstants extends BaseAppConstants {

    /**
     * Call source tags; the names do not always match the values, as with the business detail one,
     * whose value is "dynamic_detail_call".
     */
    public static final String CALL_SOURCE_BUSINESS_DETAIL = "dynamic_detail_call";
    public static final String CALL_SOURCE_BUSINESS_NETWORK = "user_circle_list";
    public static final String CALL_SOURCE_BUYER_REFUND_NOTICE = "buyer_refund_notice";
    public static final String CALL_SOURCE_FIND_TREASURE_DETAIL = "xunbao";
    public static final String CALL_SOURCE_IMC = "imc_call";
    public static final String CALL_SOURCE_MY_FOCUSED_CLIENT = "my_focused_client";
    public static final String CALL_SOURCE_MY_RECENT_CALL = "my_recent_call";
    public static final String CALL_SOURCE_NAME_CARD = "name_card";
    public static final String CALL_SOURCE_ORDER_DETAIL = "order_detail";
    public static final String CALL_SOURCE_ORDER_MILESTONE = "order_milestone";
    public static final String CALL_SOURCE_REFUND_DETAIL = "refund_detail";
    public static final String CALL_SOURCE_USER_SHOP = "user_shop";
    /**
     * Category ids are long values, so comparisons should use long ids.
     */
    public static final long CATEGORY_ID_FERTILIZER = 157L;
    public static final long CATEGORY_ID_PESTICIDE = 155L;
    /**
     * Progress type values for quality match sellers; all are lowercase words.
     */
    public static final String QUALITY_MATCH_SELLER_PROGRESS_TYPE_EXPORT = "export";
    public static final String QUALITY_MATCH_SELLER_PROGRESS_TYPE_FACTORY = "factory";
    public static final String QUALITY_MATCH_SELLER_PROGRESS_TYPE_MARKET = "market";
    public static final String QUALITY_MATCH_SELLER_PROGRESS_TYPE_SUPERMARKET = "supermarket";
    /**
     * Sale date source values; the two publish supply sources differ only in their "later" and
     * "now" endings.
     */
    public static final String SALE_DATE_SOURCE_PUBLISH_SUPPLY_LATER = "publish_supply_later";
    public static final String SALE_DATE_SOURCE_PUBLISH_SUPPLY_NOW = "publish_supply_now";
    public static final String SALE_DATE_SOURCE_QUALITY_MATCH = "quality_match";
}
