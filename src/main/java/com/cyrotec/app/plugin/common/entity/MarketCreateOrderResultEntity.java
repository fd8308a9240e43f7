/*
 * Result of creating an order: order id, long price, merchant id and transaction category.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class MarketCreateOrderResultEntity {
    @Nullable
    public String order_id;
    public long price;
    @Nullable
    public String merchant_id;
    @Nullable
    public String trans_category;
}
