/*
 * Holds an image and the link it opens.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class ImageButtonEntity{
    @Nullable
    public String img;
    @Nullable
    public String url;
}
