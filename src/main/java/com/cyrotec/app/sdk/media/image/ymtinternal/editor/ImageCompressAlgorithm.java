/*
 * Decides how to shrink an image from its decoded dimensions. getCompressAlgorithm picks a
 * strategy by editor type and returns a (factor, mode) pair. Type 0 keeps the original size as (1,
 * 2). Type 4 uses high limits, and every other type uses normal limits. Those two strategies scale
 * exact 3:4, 9:16 and 1:1 images whose long side is under 5000 to fit a limit, as (limit / long
 * side capped at 1, mode 1). All other images get a divisor from inSampleSize with mode 2.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

import android.graphics.BitmapFactory;
import android.util.Pair;

public class ImageCompressAlgorithm {

    /**
     * Long-side threshold: at 5000 or more the ratio rules are skipped and inSampleSize decides.
     */
    private static final int LIMIT_SIZE = 5000;
    private int imageEditorType;

    public ImageCompressAlgorithm(int imageEditorType) {
        this.imageEditorType = imageEditorType;
    }

    /**
     * 获取压缩算法，返回 <缩放比例, 压缩方式>
     * @param bitmapOptions
     */
    public Pair<Float, Integer> getCompressAlgorithm(
            final BitmapFactory.Options bitmapOptions) {
        Algorithm algorithm;
        // For example, type 4 selects HighAlgorithm, while 1, 3 or -1 all select NormalAlgorithm.
        switch (imageEditorType) {
            case 0:
                algorithm = new OriginalAlgorithm(bitmapOptions);
                break;
            case 4:
                algorithm = new HighAlgorithm(bitmapOptions);
                break;
            default:
                algorithm = new NormalAlgorithm(bitmapOptions);
                break;
        }
        // Only outWidth and outHeight of the options are read, so the bitmap pixels need not be
        // decoded.
        return algorithm.calculateSize();
    }

    private abstract static class Algorithm {
        final BitmapFactory.Options mBitmapOptions;

        Algorithm(final BitmapFactory.Options bitmapOptions) {
            mBitmapOptions = bitmapOptions;
        }

        public abstract Pair<Float, Integer> calculateSize();
    }

    private static final class OriginalAlgorithm extends Algorithm {

        OriginalAlgorithm(final BitmapFactory.Options bitmapOptions) {
            super(bitmapOptions);
        }

        /**
         * Factor 1 paired with mode 2, the same mode used for inSampleSize results.
         */
        @Override
        public Pair<Float, Integer> calculateSize() {
            // 原尺寸，不压缩
            return new Pair<>(1f, 2);
        }
    }

    private abstract static class YMTAlgorithm extends Algorithm {
        final ImageAlgorithmParam mImageAlgorithmParam;

        /**
         * The abstract factory is called from this constructor; the overrides shown only build
         * constants, so they do not depend on subclass fields, which would still be unset here.
         */
        YMTAlgorithm(final BitmapFactory.Options bitmapOptions) {
            super(bitmapOptions);
            mImageAlgorithmParam = createImageAlgorithmParam();
        }

        abstract ImageAlgorithmParam createImageAlgorithmParam();

        @Override
        public Pair<Float, Integer> calculateSize() {
            int width = mBitmapOptions.outWidth;
            int height = mBitmapOptions.outHeight;
            // Orientation does not matter: 3000x4000 and 4000x3000 both give w=4000, h=3000.
            int w = Math.max(width, height);
            int h = Math.min(width, height);

            float imageWidth = w * 1.0f;
            float imageHeight = h * 1.0f;

            // 短边 / 长边
            float widthPer = imageHeight / imageWidth;

            if (w < LIMIT_SIZE) {

                if (widthPer >= 0.5f && widthPer < 1.0f) {

                    // Exact float equality, so 4000x3000 (0.75) matches but 4000x2999 does not and
                    // falls to inSampleSize. For 4000x3000, normal gives 1440/4000 = 0.36 and high
                    // gives 2160/4000 = 0.54.
                    if (widthPer == (3f / 4)) {
                        // 比例为 3:4
                        float size = ((imageWidth > mImageAlgorithmParam.getImageLimitSize_4_3())
                                ? mImageAlgorithmParam.getImageLimitSize_4_3() / imageWidth
                                : 1f);

                        return new Pair<>(size, 1);

                    } else if (widthPer == (9f / 16)) {
                        // 比例为 9:16
                        float size = ((imageWidth > mImageAlgorithmParam.getImageLimitSize_16_9())
                                ? mImageAlgorithmParam.getImageLimitSize_16_9()
                                / imageWidth
                                : 1f);

                        // For example, 1920x1080 gives exactly 0.5625; its long side of 1920 does
                        // not exceed either 1920 limit, so the factor is 1. Ratios in [0.5, 1)
                        // other than 3:4 and 9:16 skip to the final return.
                        return new Pair<>(size, 1);
                    }
                } else if (widthPer == 1.0) {
                    // 比例为 1:1
                    float size = ((imageWidth > mImageAlgorithmParam.getImageLimitSize_1_1())
                            ? mImageAlgorithmParam.getImageLimitSize_1_1() / imageWidth
                            : 1f);
                    // For example, 2000x2000 under the normal limit gives 1080/2000 = 0.54;
                    // 1000x1000 gives 1.
                    return new Pair<>(size, 1);
                }
            }
            // Reached for long sides of 5000 or more, ratios below 0.5, and near-miss ratios.
            return new Pair<>(inSampleSize(mBitmapOptions), 2);
        }

    }

    private static final class HighAlgorithm extends YMTAlgorithm {

        HighAlgorithm(final BitmapFactory.Options bitmapOptions) {
            super(bitmapOptions);
        }

        @Override
        ImageAlgorithmParam createImageAlgorithmParam() {
            // The high limits are larger than the normal ones for 4:3 and 1:1; the 16:9 limit of
            // 1920 is the same in both.
            return ImageAlgorithmParam.newBuilder()
                    .setImageLimitSize_4_3(2160F)
                    .setImageLimitSize_16_9(1920F)
                    .setImageLimitSize_1_1(1620F)
                    .build();
        }
    }

    private static final class NormalAlgorithm extends YMTAlgorithm {

        NormalAlgorithm(final BitmapFactory.Options bitmapOptions) {
            super(bitmapOptions);
        }

        @Override
        ImageAlgorithmParam createImageAlgorithmParam() {
            return ImageAlgorithmParam.newBuilder()
                    .setImageLimitSize_4_3(1440F)
                    .setImageLimitSize_16_9(1920F)
                    .setImageLimitSize_1_1(1080F)
                    .build();
        }
    }


    /**
     * Returns a downsampling divisor chosen by band of short/long ratio and by long side. Its
     * result is always paired with mode 2.
     */
    private static float inSampleSize(BitmapFactory.Options options) {

        int width = options.outWidth;
        int height = options.outHeight;

        // Odd sizes are bumped to even before the ratio is taken, e.g. 1001x751 becomes 1002x752.
        if ((width % 2) == 1) {
            width += 1;
        }

        if ((height % 2) == 1) {
            height += 1;
        }

        int w = Math.max(width, height);
        int h = Math.min(width, height);

        float imageWidth = (w * 1.0f);
        float imageHeight = (h * 1.0f);
        // 短边 / 长边
        float widthPer = imageHeight / imageWidth;
        // Band (0.5625, 1]: the divisor steps with the long side. Below 1664 gives 1, below 4990
        // gives 2, and below 10240 gives 4. For example, 4000x3000 gives 2.
        if (widthPer <= 1 && widthPer > 0.5625) {
            if (w < 1664) {
                return 1F;
            } else if (w < 4990) {
                return 2F;
            } else if (w >= 4990 && w < 10240) {
                return 4F;
            } else {
                // For example, a 12800-pixel long side gives 12800/1280 = 10.
                float compressionRatio = w / 1280.0f;
                return compressionRatio;
            }
        } else if (widthPer <= 0.5625 && widthPer > 0.5) {
            // Band (0.5, 0.5625]: w/1280, e.g. 3840x2160 gives 3.0. When w is under 1280, integer
            // division yields 0 and the divisor stays 1.
            float compressionRatio = 1;
            if ((w / 1280) != 0) {
                compressionRatio = w / 1280.0f;
            }
            return compressionRatio;
        } else {
            // Band at most 0.5: w / (1280 / ratio) is roughly the short side / 1280, rounded up.
            // For example, 12000x3000 gives ratio 0.25, then 12000/5120 = 2.34, giving 3;
            // 6000x1000 gives 1. The int cast drops the double, which then widens to float.
            double multiple = Math.ceil(w / (1280.0 / widthPer));
            return (int) multiple;
        }

    }
}
