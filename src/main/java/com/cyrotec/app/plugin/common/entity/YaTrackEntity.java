/*
 * Holds a tracking record with a protected id exposed by getAd_id, a nullable attr, an optional
 * nested record of the same type, and an isTracked flag that starts false.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class YaTrackEntity {
    protected int ad_id = 0;
    public int track;

    @Nullable
    public String attr;
    @Nullable
    public YaTrackEntity track_stat;
    public boolean isTracked = false;

    public int getAd_id() {
        return ad_id;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(859);
        // Joins the pieces without separators; for example, ad_id 5 with a null attr gives
        // "ad_id5null".
        String toString = "ad_id"+getAd_id()+attr;
        AppMethodBeat.o(859);
        return toString;
    }
}
