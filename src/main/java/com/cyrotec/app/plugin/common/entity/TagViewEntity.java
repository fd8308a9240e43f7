/*
 * Image tag given by a nullable url plus a width and height.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class TagViewEntity {
    @Nullable
    public String url;
    public int width;
    public int height;
}
