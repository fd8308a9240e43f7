/*
 * Holds one exemption entry with an IM visibility flag and two optional WhiteListDetailEntity
 * blocks, detail and detail_2; all string fields may be null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class WhiteListEntity {
    @Nullable
    public String type; //免审类型，如免审注文、免审入驻
    @Nullable
    public String desc; //免审类型描述
    public boolean show_im; //是否显示im
    @Nullable
    public String item_name;
    @Nullable
    public WhiteListDetailEntity detail;
    @Nullable
    public WhiteListDetailEntity detail_2;
}
