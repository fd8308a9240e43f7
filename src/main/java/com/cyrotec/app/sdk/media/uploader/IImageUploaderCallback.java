/*
 * Receives image upload start and completion, refreshes the success UI and finds entities by file
 * path.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;

public interface IImageUploaderCallback {

    void callUploaderStart();

    void callUploaderCompleted();

    VideoPicUploadEntity getVpeEntity(String filePath);

    void updateUploaderSuccessUI();
}
