/*
 * Contract for video uploads: submit an upload, start a task, and lower the video task count.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;

public interface IVideoUploader {

    void upload(MediaVideoUploader uploader, IVideoUploaderCallback callback);

    void startTask(IVideoUploaderCallback callback);

    void decreaseVideoTaskNum();
}
