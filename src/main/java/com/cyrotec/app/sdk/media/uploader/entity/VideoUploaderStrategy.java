package com.cyrotec.app.sdk.media.uploader.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用那种视频上传方式
 */

@Target({ElementType.PARAMETER,ElementType.FIELD,ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoUploaderStrategy {
    /**
     * 使用七牛
     */
    int QN_VIDEO_UPLOADER = 1;
    /**
     * 使用腾讯
     */
    int TX_VIDEO_UPLOADER = 2;
}
