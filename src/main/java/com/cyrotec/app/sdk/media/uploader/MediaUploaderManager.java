/*
 * Holds a single manager inside an enum constant, and getInstance delegates to that constant. The
 * manager gives out video and image uploaders.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.sdk.media.uploader.ymtinternal.YMTImageUploader;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.YMTVideoUploader;

public class MediaUploaderManager {

    public static MediaUploaderManager getInstance() {
        return MediaUploaderManagerEnum.INSTANCE.getInstance();
    }

    public enum MediaUploaderManagerEnum {
        INSTANCE;

        private final MediaUploaderManager mMediaUploaderManager;

        MediaUploaderManagerEnum() {
            mMediaUploaderManager = new MediaUploaderManager();
        }

        public MediaUploaderManager getInstance() {
            return mMediaUploaderManager;
        }
    }

    /**
     * Each call returns a new uploader and nothing is cached, so two calls give two separate
     * objects.
     */
    public IVideoUploader getVideoUploader() {
        return new YMTVideoUploader();
    }

    public IImageUploader getImageUploader() {
        return new YMTImageUploader();
    }
}
