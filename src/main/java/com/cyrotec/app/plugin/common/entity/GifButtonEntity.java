/*
 * Holds a static picture URL, an animated GIF URL, a tip text and a target link.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class GifButtonEntity {
    @Nullable
    public String pic_url;
    @Nullable
    public String gif_url;
    @Nullable
    public String tip;
    @Nullable
    public String target_url;
}
