/*
 * Rebuilds VideoPicPreviewEntity objects from parcels. createFromParcel hands the parcel to the
 * entity's protected constructor, which reads the fields back, and newArray returns a sized array
 * of nulls. The class is package-private; the entity exposes it as CREATOR.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class VideoPicPreviewEntityCreator implements Parcelable.Creator<VideoPicPreviewEntity> {
    @Override
    public VideoPicPreviewEntity createFromParcel(Parcel in) {
        AppMethodBeat.i(30888);
        VideoPicPreviewEntity entity = new VideoPicPreviewEntity(in);
        AppMethodBeat.o(30888);
        return entity;
    }

    @Override
    public VideoPicPreviewEntity[] newArray(int size) {
        AppMethodBeat.i(30887);
        VideoPicPreviewEntity[] arrayOfVideoPicPreviewEntity = new VideoPicPreviewEntity[size];
        AppMethodBeat.o(30887);
        return arrayOfVideoPicPreviewEntity;
    }
}
