/*
 * Supplies the image settings and the image loader, through one manager instance created when the
 * nested enum is initialized. The configuration is built on first request and kept, and the loader
 * comes from the Glide loader's own singleton.
 */
package com.cyrotec.app.sdk.media.image;

import android.graphics.Bitmap;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.sdk.media.image.ymtinternal.config.ImageConfig;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.GlideImageLoader;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.GlideImageLoaderConfig;
import com.cyrotec.app.sdk.media.image.ymtinternal.loader.IImageLoader;
import com.cyrotec.app.sdk.media.image.ymtinternal.utils.ImageUtils;

public class ImageHolderManager {
    public static ImageHolderManager getInstance() {
        return ImageHolderManagerEnum.INSTANCE.getInstance();
    }

    enum ImageHolderManagerEnum {
        INSTANCE;

        private final ImageHolderManager mImageHolderManager;

        ImageHolderManagerEnum() {
            mImageHolderManager = new ImageHolderManager();
        }

        public ImageHolderManager getInstance() {
            return mImageHolderManager;
        }
    }

    private ImageConfig mImageConfig;

    /**
     * Built only on the first call, then the same object is returned every time. The cache size is
     * 100 * 1024 * 1024 = 104,857,600 bytes. Both cache directories sit under the app's SD path,
     * and the compress path comes from ImageUtils.
     */
    public ImageConfig getImageConfig() {
        if (mImageConfig == null) {
            mImageConfig = ImageConfig.newBuilder()
                    .setConfig(Bitmap.Config.ARGB_8888)
                    .setCacheSize(100 * 1024 * 1024)
                    .setHostContext(BaseYMTApp.getApp())
                    .setPluginContext(YmtPluginApp.getInstance())
                    .setImageCachePath(BaseYMTApp.getApp().getSdPath() + "/glideCache")
                    .setImageNetCachePath(BaseYMTApp.getApp().getSdPath() + "/glideNetCache")
                    .setImageCompressPath(ImageUtils.getCompressPath())
                    .setLeastCompressSize(100)
                    .build();
        }
        return mImageConfig;
    }

    /**
     * Returns GlideImageLoader's instance on each call. This class keeps no loader field of its
     * own.
     */
    public IImageLoader<GlideImageLoaderConfig> getImageLoader() {
        return GlideImageLoader.getInstance();
    }
}
