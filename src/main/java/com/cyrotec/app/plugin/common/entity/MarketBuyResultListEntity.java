/*
 * Holds one purchasable product from a market query: name, description, images and tags, integer
 * codes for category, delay support and protocol check, the protocol's name and link, a template
 * number and the sku_list of options.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class MarketBuyResultListEntity {

    public long id;
    @Nullable
    public String name;
    @Nullable
    public String desc;
    @Nullable
    public String pic;
    @Nullable
    public String big_tag;
    @Nullable
    public String small_tag;
    @Nullable
    public String content;
    @Nullable
    public ArrayList<String> content_img;

    public int breeds_num;
    public int category;
    public int support_delay;
    public int protocol_check;

    @Nullable
    public String protocol_name;
    @Nullable
    public String protocol_url;


    public int template;

    @Nullable
    public String full_picture;

    /**
     * Starts at 0 when nothing assigns it.
     */
    public int show_related_info = 0;

    @Nullable
    public String deal_url; //交易流程图

    @Nullable
    public ArrayList<MarketBuySkuEntity> sku_list;

}
