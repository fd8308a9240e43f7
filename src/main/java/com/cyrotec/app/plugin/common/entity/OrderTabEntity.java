/*
 * One order tab: text, icon, a tab type code, an order count and an optional target link.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 订单顶部tab
 */
public class OrderTabEntity {

    //掌柜：9363 拿货：9362 仓库：9364
    public int tab_type;
    public int order_num;
    public String icon_url;
    public String tab_text;
    @Nullable
    public String target_url;



    /**
     * Only text and icon are set here; tab_type and order_num stay 0 and target_url stays null
     * until assigned.
     */
    public OrderTabEntity(  String tab_text,  String icon_url) {

        this.tab_text = tab_text;
        this.icon_url = icon_url;
    }

    /**
     * Prints every field in a fixed order; a null string field prints as null inside its quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderTabEntity{");
        sb.append("tab_type=").append(tab_type);
        sb.append(", order_num=").append(order_num);
        sb.append(", tab_text='").append(tab_text).append('\'');
        sb.append(", target_url='").append(target_url).append('\'');
        sb.append(", icon_url='").append(icon_url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
