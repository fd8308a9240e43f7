/*
 * Serializable payment bundle: cost and coupon strings, back and success urls that start empty, a
 * pay config response, back_pop defaulting to 0, a merchant SKU and a notify string.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.plugin.common.api.YMTPayApi;

import java.io.Serializable;

public class TcoinPayEntity implements Serializable {
    @Nullable
    public String origin_cost;

    @Nullable
    public String coupon_amt_str;

    public String backUrl = "";

    public String paySucceedUrl = "";

    @Nullable
    public YMTPayApi.PayConfigResponse response;

    public int back_pop = 0;

    @Nullable
    public MerchantSku merchantSku;

    @Nullable
    public String weexNotifyStr;
}
