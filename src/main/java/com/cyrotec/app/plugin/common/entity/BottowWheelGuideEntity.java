/*
 * Describes one page of a carousel that pops up from the bottom, with title, description, image
 * and target link.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

//底部弹出的轮播页
//Bottom pop-up carousel page
public class BottowWheelGuideEntity {
    public @Nullable
    String title;
    public @Nullable
    String desc;
    public @Nullable
    String image;
    public @Nullable
    String target_url;
}
