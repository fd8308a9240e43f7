/*
 * Bundles an order id and action code with the buyer, seller, price, logistics, fee and merchant
 * details that a status action needs, plus an optional callback. Only the constructor's two
 * arguments are required. Other fields keep their defaults until set: names and avatars start as
 * empty strings and isFromOrderList as true.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;

import java.util.ArrayList;

/**
 * description: 支付弹窗实体类
 */

public class StatusActionParamsEntity {

    public String order_id = "";

    public int action;

    public boolean isFromOrderList = true;

    public String msg = "";

    /**
     * Although marked Nullable, this field and the next three start as empty strings and become
     * null only if null is assigned.
     */
    @Nullable
    public String buyer_name = "";

    @Nullable
    public String seller_name = "";

    @Nullable
    public String buyer_avatar = "";

    @Nullable
    public String seller_avatar = "";

    @Nullable
    public String origin_cost;

    @Nullable
    public String coupon_amt_str;

    /**
     * total_price is a long while buy_volume, sell_price and sell_fees are doubles, so mixing them
     * needs explicit conversion.
     */
    public long total_price;

    // 订单实际金额
    @Nullable
    public String order_info;

    @Nullable
    public String order_name;

    @Nullable
    public TraderLoactionInfoEntity recv;

    @Nullable
    public String product_img;

    public int order_status;

    @Nullable
    public OrderLogisticsEntity send;

    public int refund_id;

    public long order_created_time;

    public int trans_category;

    public int trading_info_id;

    public int trading_info_type;

    public long customer_id;

    public long bankcard_id;

    @Nullable
    public OrderActivityEntity activity;

    public long seller_id;

    public double buy_volume;

    public double sell_price;

    public double sell_fees;

    @Nullable
    public String sell_fees_detail;

    @Nullable
    public ArrayList<String> sell_fees_imgs;

    // 商城采购: 1-KG ，2-HUNDRED_KG ，3-TON 复用做 买家应收 使用
    public int price_unit;

    @Nullable
    public String oldBankId;

    public int type;

    //共建交易信息表共同字段 business_type 业务类型
    @Nullable
    public String business_type;

    @Nullable
    public String merchant_id;

    /**
     * callBack stays null unless a caller sets it, so every use must check for null before
     * invoking it.
     */
    @Nullable
    public SimpleEventCallback<Boolean> callBack = null;//addCallback后有回调才设置

    /**
     * There is no no-arg constructor, so each instance needs an order id and action; orderId is
     * stored as given, even if null.
     */
    public StatusActionParamsEntity(String orderId, int action) {
        this.order_id = orderId;
        this.action = action;
    }
}
