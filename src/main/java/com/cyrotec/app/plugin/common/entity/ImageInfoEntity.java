/*
 * Holds a card's image, link, and the texts and colors of its main title, subtitle and tag, all as
 * nullable strings.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class ImageInfoEntity {
    @Nullable
    public String target_url;
    @Nullable
    public String main_bg_color;
    @Nullable
    public String sub_title;
    @Nullable
    public String img_url;
    @Nullable
    public String sub_bg_color;
    @Nullable
    public String tag_text_color;
    @Nullable
    public String img;
    @Nullable
    public String sub_text_color;
    @Nullable
    public String tag_tag_color;
    @Nullable
    public String main_title;
    @Nullable
    public String main_text_color;
    @Nullable
    public String tag_title;
}
