/*
 * An immutable description of one video upload: the strategy number, the entity, the source label,
 * the cover index and the bucket. The constructor and the Builder constructor are private, so
 * newBuilder is the only way to make one. Any int not set stays 0, which matches neither
 * VideoUploaderStrategy constant, and any string not set stays null.
 */
package com.cyrotec.app.sdk.media.uploader.entity;

import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;

public class MediaVideoUploader {
    private final int videoUploaderStrategy;// 使用那种上传方式（1七牛，2腾讯）
    private final VideoPicUploadEntity entity;// 要上传的视频或图片源数据实体类
    private final String sources;// 选取来源
    private final int cover;// 封面索引
    private final String bucket;// 上传地址

    /**
     * Copies every builder field, so the builder can be reused after build without changing this
     * object.
     */
    private MediaVideoUploader(Builder builder) {
        this.videoUploaderStrategy = builder.videoUploaderStrategy;
        this.sources = builder.sources;
        this.entity = builder.entity;
        this.cover = builder.cover;
        this.bucket = builder.bucket;
    }

    public int getVideoUploaderStrategy() {
        return videoUploaderStrategy;
    }

    public VideoPicUploadEntity getEntity() {
        return entity;
    }

    public String getSources() {
        return sources;
    }

    public int getCover() {
        return cover;
    }

    public String getBucket() {
        return bucket;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int videoUploaderStrategy;
        private VideoPicUploadEntity entity;
        private String sources;
        /**
         * This field is public, so callers can assign it directly as well as through setCover.
         */
        public int cover;
        private String bucket;

        private Builder() {
        }

        /**
         * The annotation uses SOURCE retention, so the compiler still accepts any int here and the
         * value is not checked at runtime.
         */
        public Builder setVideoUploaderStrategy(@VideoUploaderStrategy int val) {
            videoUploaderStrategy = val;
            return this;
        }

        public Builder setVideoPicUploadEntity(VideoPicUploadEntity val) {
            entity = val;
            return this;
        }

        public Builder setSources(String val) {
            sources = val;
            return this;
        }

        public Builder setCover(int val) {
            cover = val;
            return this;
        }

        public Builder setBucket(String val) {
            bucket = val;
            return this;
        }


        public MediaVideoUploader build() {
            return new MediaVideoUploader(this);
        }
    }
}
