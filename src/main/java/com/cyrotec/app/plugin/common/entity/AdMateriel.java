/*
 * Describes one ad material, with image URL, link, title, display flags and a local image path,
 * and prints all six fields through toString for logs.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdMateriel extends YaTrackEntity {
    /**
     * The String fields start as empty strings, yet may still be set to null; StringBuilder.append
     * then prints the text null rather than failing.
     */
    public @Nullable String img_url = "";
    public @Nullable String url = "";
    public @Nullable String ad_title = "";
    public int is_outer_browser;
    public int is_show_icon;
    public @Nullable String img_local_path = "";

    @Override
    public String toString() {
        // AppMethodBeat.i and o bracket the body for method tracing, and both calls must use the
        // same number.
        AppMethodBeat.i(727);
        final StringBuilder sb = new StringBuilder("AdMateriel{");
        sb.append("img_url='").append(img_url).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", ad_title='").append(ad_title).append('\'');
        sb.append(", is_outer_browser=").append(is_outer_browser);
        sb.append(", is_show_icon=").append(is_show_icon);
        sb.append(", img_local_path='").append(img_local_path).append('\'');
        sb.append('}');
        // The result is built before AppMethodBeat.o so that o runs before the method returns.
        String adMateriel = sb.toString();
        AppMethodBeat.o(727);
        return adMateriel;
    }
}
