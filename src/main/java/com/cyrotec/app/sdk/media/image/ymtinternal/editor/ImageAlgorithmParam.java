/*
 * Immutable set of three long-side limits, one each for 4:3, 16:9 and 1:1 images. It is built
 * through the nested Builder, whose build() copies the limits into final fields.
 * ImageCompressAlgorithm's strategies each create one and compare an image's longer side with the
 * limit for its ratio. Any limit never set stays 0f.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

public class ImageAlgorithmParam {

    private final float mImageLimitSize_4_3;
    private final float mImageLimitSize_16_9;
    private final float mImageLimitSize_1_1;

    /**
     * Values are copied here, so setting the Builder again after build() does not change an
     * existing instance.
     */
    private ImageAlgorithmParam(final Builder builder) {
        mImageLimitSize_4_3 = builder.mImageLimitSize_4_3;
        mImageLimitSize_16_9  = builder.mImageLimitSize_16_9;
        mImageLimitSize_1_1 = builder.mImageLimitSize_1_1;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public float getImageLimitSize_4_3() {
        return mImageLimitSize_4_3;
    }

    public float getImageLimitSize_16_9() {
        return mImageLimitSize_16_9;
    }

    public float getImageLimitSize_1_1() {
        return mImageLimitSize_1_1;
    }

    public static final class Builder {
        private float mImageLimitSize_4_3;
        private float mImageLimitSize_16_9;
        private float mImageLimitSize_1_1;

        public Builder setImageLimitSize_4_3(final float imageLimitSize_4_3) {
            mImageLimitSize_4_3 = imageLimitSize_4_3;
            return this;
        }

        public Builder setImageLimitSize_16_9(final float imageLimitSize_16_9) {
            mImageLimitSize_16_9 = imageLimitSize_16_9;
            return this;
        }

        public Builder setImageLimitSize_1_1(final float imageLimitSize_1_1) {
            mImageLimitSize_1_1 = imageLimitSize_1_1;
            return this;
        }

        public ImageAlgorithmParam build() {
            return new ImageAlgorithmParam(this);
        }
    }
}
