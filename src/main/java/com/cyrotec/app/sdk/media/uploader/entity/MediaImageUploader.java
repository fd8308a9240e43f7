/*
 * An immutable request to upload one image, holding the upload entity and a bucket string, both
 * filled in through Builder.
 */
package com.cyrotec.app.sdk.media.uploader.entity;

import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;

public class MediaImageUploader {

    private final VideoPicUploadEntity entity;
    private final String bucket;

    /**
     * This constructor is public, so the outer class can be built from any Builder. A field that
     * was never set on the builder stays null here.
     */
    public MediaImageUploader(Builder builder) {
        this.entity = builder.entity;
        this.bucket = builder.bucket;
    }

    public VideoPicUploadEntity getEntity() {
        return entity;
    }

    public String getBucket() {
        return bucket;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private VideoPicUploadEntity entity;
        private String bucket;

        public Builder setVideoPicUploadEntity(VideoPicUploadEntity val) {
            entity = val;
            return this;
        }

        public Builder setBucket(String val) {
            bucket = val;
            return this;
        }


        /**
         * Copies the builder's values at this moment, so changing the builder later leaves this
         * object as it is.
         */
        public MediaImageUploader build() {
            return new MediaImageUploader(this);
        }
    }
}
