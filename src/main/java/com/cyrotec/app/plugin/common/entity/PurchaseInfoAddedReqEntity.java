/*
 * Extra response requirements for a purchase: expected price range as strings defaulting to empty,
 * and allows_contacted using the constants 1 for yes and 2 for no.
 */
package com.cyrotec.app.plugin.common.entity;

public class PurchaseInfoAddedReqEntity {
    public String expected_price_min = "";  //期望最低价
    public String expected_price_max = "";    //期望最高价
    public int allows_contacted;          //是否允许销售联系 1为是 2为否
    public static final int ALLOWS_CONTACTED_TRUE = 1;
    public static final int ALLOWS_CONTACTED_FALSE = 2;
}
