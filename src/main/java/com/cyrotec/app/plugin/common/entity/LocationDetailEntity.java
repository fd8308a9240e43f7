/*
 * A Parcelable administrative location with ids, names, level, path strings, a numeric code, and a
 * latitude and longitude. writeToParcel and the Parcel constructor must write and read fields in
 * exactly the same order, because Parcel reads back by position. Only twelve fields travel:
 * std_names and is_county_leaf are never written, so after a round trip they come back as null and
 * false.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LocationDetailEntity implements Parcelable {
    public long id;
    public long upid;
    @Nullable
    public String name;
    @Nullable
    public String country_code; // 三位数的唯一编码
    @Nullable
    public String full_name;
    public int level;
    @Nullable
    public String path;   //使用的分隔符"| "
    @Nullable
    public String path_name;
    @Nullable
    public String std_path;
    public long adcode; // 高德定位编码
    @Nullable
    public String[] std_names;
    public double lat ;
    public double lng ;
    public boolean is_county_leaf;

    /**
     * True only when both name and country_code are non-null and non-empty; an empty name alone
     * makes it false.
     */
    public boolean isAvaliable() {
        AppMethodBeat.i(762);
        boolean result = (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(country_code));
        AppMethodBeat.o(762);
        return result;
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild entities, and arrays of them, from a Parcel.
     */
    public static final Creator<LocationDetailEntity> CREATOR = new Creator<LocationDetailEntity>() {
        @Override
        public LocationDetailEntity createFromParcel(Parcel source) {
            AppMethodBeat.i(761);
            LocationDetailEntity entity = new LocationDetailEntity(source);
            AppMethodBeat.o(761);
            return entity;
        }

        @Override
        public LocationDetailEntity[] newArray(int size) {
            AppMethodBeat.i(760);
            LocationDetailEntity[] entityArray = new LocationDetailEntity[size];
            AppMethodBeat.o(760);
            return entityArray;
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(763);
        dest.writeLong(id);
        dest.writeLong(upid);
        dest.writeString(name);
        dest.writeString(full_name);
        dest.writeInt(level);
        dest.writeString(path);
        dest.writeString(path_name);
        dest.writeString(std_path);
        dest.writeLong(adcode);
        dest.writeString(country_code);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        AppMethodBeat.o(763);
    }

    public LocationDetailEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes. Reordering either side shifts every later
     * field, for example putting name's bytes into full_name.
     */
    protected LocationDetailEntity(Parcel in) {
        AppMethodBeat.i(764);
        this.id = in.readLong();
        this.upid = in.readLong();
        this.name = in.readString();
        this.full_name = in.readString();
        this.level = in.readInt();
        this.path = in.readString();
        this.path_name = in.readString();
        this.std_path = in.readString();
        this.adcode = in.readLong();
        this.country_code = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        AppMethodBeat.o(764);
    }

    /**
     * Prints only id and name.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(765);
        String detailStr = "LocationDetailEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
        AppMethodBeat.o(765);
        return detailStr;
    }
}
