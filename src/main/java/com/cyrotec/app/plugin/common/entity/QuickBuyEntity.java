/*
 * Serializable data for a quick-buy offer: spu, sku and promotion ids, pay type, price, optional
 * texts and images, and an action type (1 top-up, 2 payment).
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class QuickBuyEntity implements Serializable{
	public long spu_id;
	public long sku_id;
	public long promotion_id;
	public int pay_type;
	public long price;
	@Nullable
	public String desc;
	@Nullable
	public String btn_text;
	@Nullable
	public String icon;
	@Nullable
	public String bg_pic;
	public int action_type;//操作类型 充值:1,支付:2
}
