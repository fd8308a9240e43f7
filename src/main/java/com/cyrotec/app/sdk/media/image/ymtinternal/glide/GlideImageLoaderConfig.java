/*
 * Holds the options for one image load: the source (URL, resource id or file), the target
 * ImageView, placeholder and error drawables, requested size, caching flags and shape or animation
 * flags. Callers get a Builder from newBuilder(), chain setters and then call build(). build()
 * copies every builder field into a new config in one step. The config's own fields have only
 * getters, so later builder changes do not reach a config that is already built. The builder
 * validates nothing, so conflicting choices such as rounded and circular both set pass through
 * exactly as given.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.glide;

import android.widget.ImageView;

import com.cyrotec.app.sdk.media.image.entity.CornerType;
import com.cyrotec.app.sdk.media.image.ymtinternal.config.ImageLoaderConfig;

import java.io.File;

/**
 * 图片加载相关的参数配置。后续如果新增配置项及暴露给业务层的接口可以在这里修改
 */
public class GlideImageLoaderConfig extends ImageLoaderConfig {
    private int requiredWidth;
    private int requiredHeight;
    private int imageCacheStrategy;
    private boolean skipMemoryCache;
    /**
     * Plain ints with no range check; zero, negative or oversized values are stored exactly as
     * set.
     */
    private int radius;
    private int margin;
    private boolean isRoundedCorners;
    private boolean isCircular;
    private boolean isCrossFade;
    private CornerType cornerType;
    private boolean dontAnimate;

    /**
     * Stays 0f unless setThumb is called; the float is returned unchanged by getThumb.
     */
    private float thumb;

    /**
     * Source, target and drawable values go into fields inherited from ImageLoaderConfig, and the
     * rest go into this class's own fields. A source that was never set (url, resId or file) stays
     * null in the copy.
     */
    private GlideImageLoaderConfig(Builder builder) {
        super.url = builder.url;
        this.resId = builder.resId;
        super.file = builder.file;
        this.imageView = builder.imageView;
        this.loadingDrawableId = builder.loadingDrawableId;
        this.errorDrawableId = builder.errorDrawableId;
        this.requiredWidth = builder.requiredWidth;
        this.requiredHeight = builder.requiredHeight;

        this.thumb = builder.thumb;
        this.imageCacheStrategy = builder.imageCacheStrategy;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.radius = builder.radius;
        this.margin = builder.margin;
        this.isRoundedCorners = builder.isRoundedCorners;
        this.isCircular = builder.isCircular;
        this.isCrossFade = builder.isCrossFade;
        this.dontAnimate = builder.dontAnimate;
        this.cornerType = builder.cornerType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getRequiredWidth() {
        return requiredWidth;
    }

    public int getRequiredHeight() {
        return requiredHeight;
    }

    public int getImageCacheStrategy() {
        return imageCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getRadius() {
        return radius;
    }

    public int getMargin() {
        return margin;
    }

    public boolean isRoundedCorners() {
        return isRoundedCorners;
    }

    public boolean isCircular() {
        return isCircular;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    public float getThumb() {
        return thumb;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    /**
     * Defaults apply when a setter is never called: numbers are 0, the sources and cornerType are
     * null, imageCacheStrategy is 2, and crossFade and dontAnimate are true. So
     * newBuilder().build() with nothing set yields isCrossFade() true, isDontAnimate() true and
     * getImageCacheStrategy() 2.
     */
    public static class Builder {
        private CornerType cornerType;
        /**
         * Boxed so that an unset resource id stays null instead of reading as 0.
         */
        private Integer resId;
        private String url;
        private File file;
        private ImageView imageView;
        private int loadingDrawableId;
        private int errorDrawableId;
        private int requiredWidth;
        private int requiredHeight;
        private float thumb;
        private int imageCacheStrategy = 2;
        private boolean skipMemoryCache;
        private int radius;
        private int margin;
        private boolean isRoundedCorners;
        private boolean isCircular;
        private boolean isCrossFade = true;
        private boolean dontAnimate = true;

        /**
         * Each setter overwrites the earlier value and returns this same builder, so the last call
         * before build() wins; for example, setRadius(4).setRadius(8) builds with radius 8.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResId(Integer resId) {
            this.resId = resId;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            this.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setErrorDrawableId(int errorDrawableId) {
            this.errorDrawableId = errorDrawableId;
            return this;
        }

        public Builder setRequiredWidth(int requiredWidth) {
            this.requiredWidth = requiredWidth;
            return this;
        }

        public Builder setRequiredHeight(int requiredHeight) {
            this.requiredHeight = requiredHeight;
            return this;
        }

        public Builder setThumb(float thumb) {
            this.thumb = thumb;
            return this;
        }

        public Builder setImageCacheStrategy(int imageCacheStrategy) {
            this.imageCacheStrategy = imageCacheStrategy;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setRoundedCorners(boolean isRoundedCorners) {
            this.isRoundedCorners = isRoundedCorners;
            return this;
        }

        public Builder setCircular(boolean isCircular) {
            this.isCircular = isCircular;
            return this;
        }

        public Builder setCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }


        public Builder setCornerType(CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        public Builder setDontAnimate(boolean dontAnimate) {
            this.dontAnimate = dontAnimate;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate config holding the builder's
         * values at that moment.
         */
        public GlideImageLoaderConfig build() {
            return new GlideImageLoaderConfig(this);
        }
    }
}
