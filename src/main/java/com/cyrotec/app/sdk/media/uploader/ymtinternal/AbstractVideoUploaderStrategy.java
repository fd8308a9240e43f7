/*
 * Base for the video upload strategies. It keeps the uploader it was given so that subclasses can
 * tell it when a task ends.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import com.cyrotec.app.sdk.media.uploader.IVideoUploader;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderStrategy;

/**
 * 视频文件上传
 */

public abstract class AbstractVideoUploaderStrategy implements IVideoUploaderStrategy {

    protected IVideoUploader mVideoUploader;

    public AbstractVideoUploaderStrategy(IVideoUploader videoUploader) {
        mVideoUploader = videoUploader;
    }
}
