/*
 * Read-only description of one image load: a source given as a URL, resource id or file, the
 * target ImageView, and drawable ids to show while loading and on error. The fields are protected
 * and have no setters, so they are filled by subclasses or same-package code. resId is a boxed
 * Integer, so it can be null when no resource is given, while the drawable ids default to 0.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.config;

import android.widget.ImageView;

import java.io.File;

public class ImageLoaderConfig {
    protected String url;
    protected Integer resId;
    protected ImageView imageView;
    protected int loadingDrawableId;
    protected int errorDrawableId;
    protected File file;

    public String getUrl() {
        return url;
    }

    public Integer getResId() {
        return resId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getErrorDrawableId() {
        return errorDrawableId;
    }

    public File getFile() {
        return file;
    }
}
