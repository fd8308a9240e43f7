/*
 * Describes a display tag with names, description, colours, icons and optional extra fields tied
 * to show_type. Colours default to hex strings and names to empty strings. getNameFull picks which
 * name to show.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class YmtTagEntity {
    public int group_id;
    @Nullable
    public String title;
    public int type_id;
    public int show_type; //int类型，值包括 0(icon标识),1(教育背书),2(未认证投诉)
    public String name_short = "";
    public String name_full = "";
    public String desc = "";
    public String color = "#ffffff";
    public String border_color = "#ffffff";
    public String bg = "#00ac8b";
    public String icon = "";
    public String icon_full = "";

    @Nullable
    public String target_url; //仅教育背书有以下3个字段

    @Nullable
    public String big_icon;

    @Nullable
    public String middle_icon;

    @Nullable
    public String corner_icon;

    @Nullable
    public String unauth_big_icon; //2 未认证投诉

    @Nullable
    public String unauth_bg;

    public String getNameFull(){
        AppMethodBeat.i(860);
        // Falls back to name_short when name_full is null or empty; for example, name_full "" with
        // name_short "A" returns "A".
        String nameFull = TextUtils.isEmpty(name_full) ? name_short : name_full;
        AppMethodBeat.o(860);
        return nameFull;
    }
}
