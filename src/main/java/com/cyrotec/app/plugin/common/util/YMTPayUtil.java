/*
 * Holds payment constants only: result codes, order status values and string codes for payment
 * channels; the private constructor keeps it from being instantiated.
 */
package com.cyrotec.app.plugin.common.util;

/**
 * 支付工具类
 */
public class YMTPayUtil {
	/**
	 * 错误类型ID 网络错误
	 */
	public static final int RET_CODE_NET_ERROR = 1;
	/**
	 * 错误类型ID 参数错误
	 */
	public static final int RET_CODE_PARAM_ERROR = 2;
	/**
	 * 错误类型ID 取消支付
	 */
	public static final int RET_CODE_USER_CANCEL = 3;
	public static final int RET_CODE_NET_BUSS = 4;
	public static final int RET_CODE_PROCESS = 9999;
	public static final int RET_CODE_SUCCESS = 1000;
	public static final int RET_CODE_FAIL = 199;
	public static final int RET_CODE_FAIL_YMT = 299;
	public static final int RET_CODE_FAIL_SDK = 99;

	/**
	 * Order status values reuse 1 to 3, the same numbers as the first result codes, so the two
	 * groups cannot be told apart by value and must not be mixed.
	 */
	public static final int ORDER_STATUS_SUCCESS = 1;
	public static final int ORDER_STATUS_PROCESS = 2;
	public static final int ORDER_STATUS_ERROR = 3;

	public static final String PAY_LLSDK = "LIANLIANQUICKPAY";
	public static final String PAY_ALISDK = "ALIMOBILEPAY";
	public static final String PAY_WXSDK = "WECHATMOBILEPAY";
	public static final String PAY_TCOIN = "TCOINPAY";
	public static final String PAY_WALLET = "YMTWALLET";
	public static final String PAY_XFSDK = "UCFQUICKPAY";
	public static final String PAY_OFF_BANK = "YMTMANUALPAY";
	public static final String PAY_FYSDK = "FUIOUQUICKPAY";

	/**
	 * These codes are strings of digits, so they must be compared with equals rather than against
	 * ints.
	 */
	public static final String PAY_POS = "1";
	public static final String PAY_WEB = "3";
	private YMTPayUtil() {
	}
}
