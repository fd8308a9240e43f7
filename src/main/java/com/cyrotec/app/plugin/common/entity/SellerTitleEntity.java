/*
 * Plain holder of strings for a seller tab's image, title, top-right link and text, and a floating
 * layer's url and image, plus one int value.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class SellerTitleEntity {

    @Nullable
    public String tab_huiyuan_img;

    @Nullable
    public String tab_card_title;


    /**
     * Being an int, tab_top_right_red is 0 when unset.
     */
    public int tab_top_right_red;

    @Nullable
    public String tab_top_right_targeturl;

    @Nullable
    public String tab_top_right_text;

    @Nullable
    public String float_layer_url;

    @Nullable
    public String float_layer_img;
}
