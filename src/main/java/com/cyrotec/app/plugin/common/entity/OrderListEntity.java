/*
 * Holds one listed order: transaction category, buyer and seller ids, names, avatars, tags and
 * locations, plus product details. It also has price and money amounts, volume with its unit,
 * creation time, origin, status text and an optional activity. actions holds ActionEntity entries,
 * each pairing display text and a target with integer action and style codes.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class OrderListEntity {


    public int trans_category;
    public int buyer_customer_id;
    public int seller_customer_id;
    public int price_unit; //1：元，2：角

    @Nullable
    public String product_desc;
    @Nullable
    public String product_name;
    @Nullable
    public String product_img;
    @Nullable
    public String product_location;


    @Nullable
    public String old_bank_id;


    public int refund_id;

    @Nullable
    public String order_id;
    /**
     * order_price is a double while order_money is a long, so the two amounts are stored in
     * different numeric types.
     */
    public double order_price;
    public long order_money;
    public int volume_unit; // 1 斤  2箱
    @Nullable
    public String volume;


    @Nullable
    public String seller_avatar;
    @Nullable
    public String buyer_avatar;
    @Nullable
    public String seller_user_name;
    @Nullable
    public String buyer_user_name;
    @Nullable
    public String seller_user_tag;
    @Nullable
    public String buyer_user_tag;
    /**
     * Both location fields default to an empty string, unlike the nullable name and tag fields.
     */
    public String seller_user_location = "";
    public String buyer_user_location = "";
    public boolean has_extras;
    public long order_created_time;
    @Nullable
    public String order_from;     //0. None, 1. App, 2. Wechat...

    @Nullable
    public ActionEntity[] actions;
    @Nullable
    public String order_status_text;


    @Nullable
    public OrderActivityEntity activity;

    /**
     * ActionEntity is static and Serializable, so it can be built and passed on without an
     * enclosing OrderListEntity, which itself does not implement Serializable.
     */
    public static class ActionEntity implements Serializable {
        @Nullable
        public String text;
        @Nullable
        public String target;
        public int action;
        public int style;
    }


}
