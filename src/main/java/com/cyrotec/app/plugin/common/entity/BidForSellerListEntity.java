/*
 * Describes one purchase request in a seller's bid list: bid and purchase ids, bid price with a
 * unit code, region, variety, volume text, number of bidders, delivery frequency and other
 * requirements.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class BidForSellerListEntity {
    public long bid_id;
    public long bid_price;
    public int bid_price_unit;
    public
    @Nullable
    String provenance_name;//地区
    public
    @Nullable
    String purchase_name;//品种
    public
    @Nullable
    String volume_str;
    public long purchase_id;
    public int cnt_bid;//多少人报价
    public
    @Nullable
    String freq;//配送频次
    public
    @Nullable
    String additional;//其他要求
}
