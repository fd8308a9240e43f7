/*
 * One promotion attached to a sku: id, an integer price_diff, and title, icon and description for
 * display.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class MarketBuySkuPromotionEntity {

    public long id;
    public int price_diff;
    @Nullable
    public String title;
    @Nullable
    public String icon;
    @Nullable
    public String desc;
}
