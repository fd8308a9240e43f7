package com.cyrotec.app.sdk.media.image.ymtinternal.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 图片的磁盘缓存策略
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ImageCacheStrategy {
    /**
     * Cache both the source data, and the transformed thumbFile.
     * 缓存原始数据，以及转换后的缩略图文件。
     */
    int ALL = 0;

    /**
     * Cache neither the source data, not the transformed thumbFile. This means
     * that all data will be loaded everytime from scratch when loading.
     * 不要缓存原始数据，而且没有变换后的缩略图文件。
     * 这意味着当加载时，所有数据每次都将从零开始加载
     */
    int NONE = 1;

    /**
     * Cache only the source data written to disk.
     */
    int SOURCE = 2;

    /**
     * Cache only the the transformed thumbFile.
     */
    int RESULT = 3;
}
