/*
 * Holds the image module's settings: plugin and host contexts, cache size, three storage paths, a
 * minimum compress value and the bitmap decode config. Callers chain setters on the nested Builder
 * and then call build(), which copies every builder field into a new ImageConfig that exposes
 * getters only. Unset fields keep Java defaults (null references, cacheSize 0), except
 * leastCompressSize, which starts at 100. Since values are copied at build time, changing the
 * Builder later leaves configs it already built untouched, so one Builder can produce several
 * configs.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.config;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageConfig {

    // application context
    private Context pluginContext;
    // host context
    private Context hostContext;
    // 最大缓存
    private int cacheSize;
    // 本地图片缓存路径
    private String imageCachePath;
    // 本地图片压缩路径
    private String imageCompressPath;
    // 网络图片层缓存路径
    private String imageNetCachePath;
    // 最小可用压缩值
    private int leastCompressSize;

    // 解析Bitmap的方式
    private Bitmap.Config config;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private ImageConfig(final Builder builder) {
        pluginContext = builder.pluginContext;
        hostContext = builder.hostContext;
        cacheSize = builder.cacheSize;
        imageCachePath = builder.imageCachePath;
        imageCompressPath = builder.imageCompressPath;
        imageNetCachePath = builder.imageNetCachePath;
        leastCompressSize = builder.leastCompressSize;
        config = builder.config;
    }

    /**
     * Same as new Builder(); it starts from the defaults, including leastCompressSize 100.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public Context getPluginContext() {
        return pluginContext;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getImageCachePath() {
        return imageCachePath;
    }

    public String getImageNetCachePath() {
        return imageNetCachePath;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public String getImageCompressPath() {
        return imageCompressPath;
    }

    public int getLeastCompressSize() {
        return leastCompressSize;
    }

    /**
     * The setters store values without any checks, so null paths or negative sizes reach the built
     * config unchanged. Each setter returns this so calls can be chained.
     */
    public static final class Builder {
        // application context
        private Context pluginContext;
        // host context
        private Context hostContext;
        // 最大缓存
        private int cacheSize;
        // 本地图片缓存路径
        private String imageCachePath;
        // 本地图片压缩路径
        private String imageCompressPath;
        // 网络图片层缓存路径
        private String imageNetCachePath;
        // 最小可用压缩值
        private int leastCompressSize = 100;
        // 解析Bitmap的方式
        private Bitmap.Config config;

        public Builder() {
        }

        public Builder setPluginContext(final Context pluginContext) {
            this.pluginContext = pluginContext;
            return this;
        }

        public Builder setHostContext(final Context hostContext) {
            this.hostContext = hostContext;
            return this;
        }

        public Builder setCacheSize(final int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setImageCachePath(final String imageCachePath) {
            this.imageCachePath = imageCachePath;
            return this;
        }

        public Builder setImageNetCachePath(final String imageNetCachePath) {
            this.imageNetCachePath = imageNetCachePath;
            return this;
        }

        public Builder setConfig(final Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setImageCompressPath(final String imageCompressPath) {
            this.imageCompressPath = imageCompressPath;
            return this;
        }

        /**
         * Overrides the default of 100; if this is never called, the built config reports 100.
         */
        public Builder setLeastCompressSize(final int leastCompressSize) {
            this.leastCompressSize = leastCompressSize;
            return this;
        }

        /**
         * Each call returns a new, independent snapshot of the builder's current values.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }

}
