/*
 * Picks an encode quality from the screen density of the host context, shared through one
 * enum-held instance. The constructor reads the density once, and getDefaultQuality maps it to one
 * of five fixed levels, giving lower quality to denser screens. ImageEditor asks it for the
 * quality on each compression.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyrotec.app.sdk.media.image.ImageHolderManager;

public class ImageQualityManager {

    private static final int DEFAULT_XX_HEIGHT_QUALITY = 94;
    private static final int DEFAULT_X_HEIGHT_QUALITY = 88;
    private static final int DEFAULT_HEIGHT_QUALITY = 82;
    private static final int DEFAULT_QUALITY = 76;
    private static final int DEFAULT_LOW_QUALITY = 70;

    /**
     * Read once at construction, so later display changes are not seen.
     */
    private final float density;


    public static ImageQualityManager getInstance() {
        return ImageQualityManagerEnum.INSTANCE.getInstance();
    }


    /**
     * ImageHolderManager's image config and host context must be set before the first getInstance
     * call.
     */
    private ImageQualityManager() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ImageHolderManager.getInstance().getImageConfig().getHostContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }

    /**
     * 根据像素密度获得当前机型图片的默认质量
     *
     * @return 图片质量
     */
    public int getDefaultQuality() {
        // Bands are open below and closed above. 3.5 gives 70, 3.0 gives 76, 2.0 gives 88, and 1.5
        // or less gives 94.
        if (density > 3.0f) {
            return DEFAULT_LOW_QUALITY;
        } else if (density > 2.5f && density <= 3.0f) {
            return DEFAULT_QUALITY;
        } else if (density > 2.0f && density <= 2.5f) {
            return DEFAULT_HEIGHT_QUALITY;
        } else if (density > 1.5f && density <= 2.0f) {
            return DEFAULT_X_HEIGHT_QUALITY;
        } else {
            return DEFAULT_XX_HEIGHT_QUALITY;
        }
    }

    /**
     * The JVM creates INSTANCE once, when the enum is first used, so construction is thread-safe
     * and happens on the first getInstance call.
     */
    enum ImageQualityManagerEnum {
        INSTANCE;


        private final ImageQualityManager mImageQualityManager;

        ImageQualityManagerEnum() {
            mImageQualityManager = new ImageQualityManager();
        }

        public ImageQualityManager getInstance() {
            return mImageQualityManager;
        }
    }
}
