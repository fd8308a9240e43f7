/*
 * Rebuilds ShippingAdressEntity objects from a Parcel for the Parcelable framework.
 * createFromParcel delegates to parseEntity, which reads fields in the exact order writeToParcel
 * writes them. newArray delegates to newEntityArray to build typed arrays. Each public entry point
 * is bracketed by AppMethodBeat i and o calls with matching ids.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class ShippingAdressEntityCreator implements Parcelable.Creator {
    public ShippingAdressEntity createFromParcel(Parcel par1Parcel) {
        AppMethodBeat.i(824);
        ShippingAdressEntity shippingAdressEntity = parseEntity(par1Parcel);
        AppMethodBeat.o(824);
        return shippingAdressEntity;
    }

    public ShippingAdressEntity parseEntity(Parcel parcel) {
        AppMethodBeat.i(822);
        ShippingAdressEntity shippingAdressEntity = new ShippingAdressEntity();
        shippingAdressEntity.id = parcel.readInt();
        // A string written as null is read back as null, so after unparceling these fields can be
        // null even though the entity's defaults are empty strings.
        shippingAdressEntity.name = parcel.readString();
        shippingAdressEntity.phone_num = parcel.readString();
        shippingAdressEntity.location_id = parcel.readInt();
        shippingAdressEntity.rough_location = parcel.readString();
        shippingAdressEntity.detailed_location = parcel.readString();
        shippingAdressEntity.is_default = parcel.readInt();
        AppMethodBeat.o(822);
        return shippingAdressEntity;
    }

    public ShippingAdressEntity[] newArray(int size) {
        AppMethodBeat.i(823);
        ShippingAdressEntity[] shippingAdressEntities = newEntityArray(size);
        AppMethodBeat.o(823);
        return shippingAdressEntities;
    }

    /**
     * A size of 0 gives an empty array and a negative size throws NegativeArraySizeException;
     * every slot starts null.
     */
    public ShippingAdressEntity[] newEntityArray(int size) {
        return new ShippingAdressEntity[size];
    }
}
