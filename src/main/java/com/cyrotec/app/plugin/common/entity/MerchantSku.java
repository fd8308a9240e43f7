/*
 * Serializable record of the sku a merchant picked. It carries product and sku ids, merchant and
 * category, display text, and an int price with price_type. Order state comes with it: order and
 * pre-order ids, an auto-jump link, the autopay flag and the split-payment flag.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * 商家选中的sku
 */
public class MerchantSku implements Serializable {
    public long spu_id; //商品id
    public long sku_id; //skuId
    @Nullable
    public String merchant_id; //商户id
    @Nullable
    public String trans_category; //商户类型
    @Nullable
    public String title; //标题
    @Nullable
    public String spec; // 提货量 1* 箱
    public int price;
    /**
     * -1 is the value left when nothing assigns price_type.
     */
    public int price_type = -1;
    @Nullable
    public String desc; // 每箱/袋 包含 (70g*200袋)
    @Nullable
    public String business_type;

    @Nullable
    public String auto_jump_url;
    @Nullable
    public String order_id;

    public boolean autopay = false; //是否用自动支付
    @Nullable
    public String pre_order_id; //预下单id

    public String channel_id = "";

    public int is_split_pay = 0; //是否需要分单

}
