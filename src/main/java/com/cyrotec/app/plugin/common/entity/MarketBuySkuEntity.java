/*
 * Serializable option within a product: id, name, picture and description, long amounts
 * actual_price, price and total_price, purchase type and link, pay type, and a list of promotions.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketBuySkuEntity implements Serializable {
    public long actual_price; //实际价格
    public int default_selected; /* 0:
          没有默认
          1：表示默认选中
        */

    @Nullable
    public String buy_type;
    @Nullable
    public String buy_url;
    @Nullable
    public String discount;
    @Nullable
    public String ad_tag;
    @Nullable
    public String avg_day;//平均日发货量

    public int pay_type;
    @Nullable
    public ArrayList<MarketBuySkuPromotionEntity> promotion;
    public long id;
    @Nullable
    public String name;
    /**
     * Amounts are long integers, not decimals.
     */
    public long price;
    @Nullable
    public String pic;
    @Nullable
    public String desc;
    public long total_price;
    @Nullable
    public String sell_best;
}
