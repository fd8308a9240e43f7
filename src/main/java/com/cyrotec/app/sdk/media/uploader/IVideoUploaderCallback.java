/*
 * Receives video upload events: start, failure with a status code and content, success with file
 * info, signature failure, completion and a UI refresh. getVpeEntity maps a file path and an add
 * time back to their entity.
 */
package com.cyrotec.app.sdk.media.uploader;

import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.entity.UploadFileInfo;

public interface IVideoUploaderCallback {

    void callBGMVideoUploaderUIChanged();

    void callUploaderStart();

    void callUploaderFailure(int statusCode, String content, String requestType);

    void callUploaderCompleted();

    void callUploaderSuccess(UploadFileInfo fileInfo, VideoPicUploadEntity vpeEntity);

    void callRequestSignatureFailure(VideoPicUploadEntity vpeEntity);

    VideoPicUploadEntity getVpeEntity(String filePath, long addTime);

    void updateUploaderSuccessUI();
}
