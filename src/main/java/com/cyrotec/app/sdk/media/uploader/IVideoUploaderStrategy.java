/*
 * One way of uploading a video, which QNVideoUploaderStrategy carries out through an API request.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;

public interface IVideoUploaderStrategy {
    void upload(MediaVideoUploader uploader, IVideoUploaderCallback callback);
}
