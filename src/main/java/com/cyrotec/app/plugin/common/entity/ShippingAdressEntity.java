/*
 * Holds one shipping address and moves it across a Parcel. writeToParcel writes the fields in a
 * fixed order, and CREATOR reads them back in that same order, so adding a field means changing
 * both. String fields start as empty strings, not null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 *
 * 收货地址对象
 */

public class ShippingAdressEntity implements Parcelable{

	public int id;// 收货地址ID

	public String name = "";// 联系人;

	public String phone_num = "";// 电话号码

	public int location_id;// 地址编码

	public String rough_location = "";// 收货地址;

	public String detailed_location = "";// 收货详细地址

	public int is_default = 0;// 是否默认1是已经绑定默认地址，0 为未绑定默认地址,2操作特定用户绑定默认地址

	public ShippingAdressEntity() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is int, two strings, int, two strings, int; parseEntity must read exactly this
	 * sequence or later fields come back as the wrong values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		AppMethodBeat.i(825);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(phone_num);
		dest.writeInt(location_id);
		dest.writeString(rough_location);
		dest.writeString(detailed_location);
		dest.writeInt(is_default);
		AppMethodBeat.o(825);
	}


	/**
	 * The static block sets CREATOR, and the Parcelable framework finds it through this public
	 * static field.
	 */
	public static final Parcelable.Creator<ShippingAdressEntity> CREATOR;

	static {
		AppMethodBeat.i(826);
		CREATOR = new ShippingAdressEntityCreator();
		AppMethodBeat.o(826);
	}
}
