/*
 * Holds shared mutable settings and fixed constants for the plugin side, extending
 * BaseAppConstants. The mutable static fields are shared by every class that reads them, so a
 * change made at runtime is seen everywhere.
 */
package com.cyrotec.app.plugin.common;

import android.support.v4.util.ArrayMap;

import com.cyrotec.app.BaseAppConstants;
import com.cyrotec.app.plugin.common.entity.ConfigEntity;

import java.util.LinkedHashMap;

public class AppConstants extends BaseAppConstants {

	/**
	 * Mutable flag starting as true, readable and writable by any caller.
	 */
	public static boolean needRealName = true;
	public static String DEF_PAYWAY = "LIANLIANQUICKPAY";// 默认卡支付
	public static ArrayMap<String, Integer> PAYMENT_DEF_ICON = new ArrayMap<String, Integer>();// 支付图标
	/**
	 * A LinkedHashMap, so iteration follows insertion order.
	 */
	public static LinkedHashMap<String, ConfigEntity> CHANNEL_MAP = new LinkedHashMap<String, ConfigEntity>();
	/**
	 * Popup type codes; callers compare against these exact int values.
	 */
	public static final int POPUP_TYPE_YOUXIN = 100;
	public static final int POPUP_TYPE_CONFIRMATION_DIALOG = 1;
	public static final int POPUP_TYPE_FLOW_WINDOW = 10;
	public static final int BEHAVIOR_SUPPLY = 1;
	public static final int BEHAVIOR_BUY = 2;
    /**
     * Evaluation type strings; each is a fixed value that must match what the other side of an
     * evaluation request expects.
     */
    public static final String EVALUATION_TYPE_BUYER_TO_SELLER_BID = "caigou_baojia";//采购报价评价卖家
    public static final String EVALUATION_TYPE_BUYER_TO_SUPPLY = "gongying";//供应评价卖家
    public static final String EVALUATION_TYPE_ORDER_TO_SELLER = "dingdan_to_seller";//评价卖家
    public static final String EVALUATION_TYPE_ORDER_TO_BUYER = "dingdan_to_buyer";//评价买家
	public static boolean BANK_BIN_API = true;
}
