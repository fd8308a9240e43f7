/*
 * Describes an image or video for full-size viewing, and can be passed between Android components
 * as a Parcelable. Only origin_img_url, img_url, origin_img_size and isMine go through the parcel.
 * After unparcelling, video_url and zoominfo are null and file_type is 0.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigPicEntity implements Parcelable {
    public @Nullable
    String origin_img_url;
    public @Nullable
    String img_url;

    public @Nullable
    String video_url;

    public int file_type;//文件类型

    public
    @Nullable
    WXZoomImageEntity zoominfo;

    public long origin_img_size; // 原图大小

    public boolean isMine;

    public BigPicEntity() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing the order on one
     * side only would misread the parcel.
     */
    protected BigPicEntity(Parcel in) {
        AppMethodBeat.i(737);
        origin_img_url = in.readString();
        img_url = in.readString();
        origin_img_size = in.readLong();
        // The boolean is sent as an int: 1 means true, and any other value means false.
        isMine = in.readInt() == 1;
        AppMethodBeat.o(737);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(738);
        dest.writeString(origin_img_url);
        dest.writeString(img_url);
        dest.writeLong(origin_img_size);
        dest.writeInt(isMine ? 1 : 0);
        AppMethodBeat.o(738);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BigPicEntity> CREATOR = new Creator<BigPicEntity>() {
        @Override
        public BigPicEntity createFromParcel(Parcel in) {
            AppMethodBeat.i(734);
            BigPicEntity bigPicEntity = new BigPicEntity(in);
            AppMethodBeat.o(734);
            return bigPicEntity;
        }

        @Override
        public BigPicEntity[] newArray(int size) {
            BigPicEntity[] bigPicEntities = new BigPicEntity[size];
            return bigPicEntities;
        }
    };
}
