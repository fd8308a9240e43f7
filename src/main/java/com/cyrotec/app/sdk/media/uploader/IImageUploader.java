/*
 * Contract for uploading one image, with progress reported through a callback.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.sdk.media.uploader.entity.MediaImageUploader;

public interface IImageUploader {
    void upload(MediaImageUploader uploader, IImageUploaderCallback callback);
}
