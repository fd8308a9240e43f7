/*
 * Uploads one local picture through the picture upload API and records the outcome on a
 * VideoPicUploadEntity that the callback looks up by file path. A missing file is marked failed at
 * once and no request is sent; otherwise callUploaderStart fires and the request goes out. The
 * response handler sets the entity's status to 1, with URL and size, on success, or to -1 on
 * failure. callUploaderCompleted closes each outcome that finds an entity, while a lookup that
 * returns null ends without any callback.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.sdk.media.uploader.IImageUploader;
import com.cyrotec.app.sdk.media.uploader.IImageUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.entity.MediaImageUploader;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;

import org.apache.http.Header;

import java.io.File;
import java.net.URLDecoder;

public class YMTImageUploader implements IImageUploader {

    @Override
    public void upload(final MediaImageUploader mediaImageUploader, final IImageUploaderCallback callback) {
        VideoPicUploadEntity entity = mediaImageUploader.getEntity();
        // The bucket defaults to an empty string when none is set.
        String bucket = "";
        if (mediaImageUploader.getBucket() != null) {
            bucket = mediaImageUploader.getBucket();
        }
        // pre_url holds the local path of the picture to upload.
        final String picFilePath = entity.getPre_url();
        File file = new File(picFilePath);
        // Status -1 marks failure; completion is still reported, but callUploaderStart is never
        // called for this entity.
        if (!file.exists()) {
            YMTMediaLogger.getInstance().traceLogW("upload pic fail", "file not exists");
            //临时文件不在直接返回默认上传失败
            entity.setStatus(-1);
            if (callback != null) {
                callback.callUploaderCompleted();
            }
            return;
        }

        if (callback != null) {
            callback.callUploaderStart();
        }

        final PublishPictureUploadApi.PublishPictureUploadRequest apiRequest = new PublishPictureUploadApi.PublishPictureUploadRequest(picFilePath == null ? "" : picFilePath, bucket == null ? "" : bucket);
        API.fetch(apiRequest, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {

            @Override
            public void completedResponse(IAPIRequest request, PublishPictureUploadApi.PublishPictureUploadResponse dataResponse) {
                if (request instanceof PublishPictureUploadApi.PublishPictureUploadRequest) {
                    // The path is read back from the request, URL-decoded and used to find the
                    // entity through the callback, so the response is matched to an entity by path
                    // rather than by the entity captured above.
                    String picFilePath = ((PublishPictureUploadApi.PublishPictureUploadRequest) request).picFilePath;
                    VideoPicUploadEntity vpeEntity = null;
                    if (callback != null) {
                        vpeEntity = callback.getVpeEntity(URLDecoder.decode(picFilePath != null ? picFilePath : ""));
                    }

                    // Without an entity nothing can be updated and completion is not reported; a
                    // null response is marked -1 here and then falls to the else branch below,
                    // which logs it again before completion.
                    if (vpeEntity == null) {
                        // Each failure log carries the X-Logid header value for tracing the
                        // request on the server side.
                        YMTMediaLogger.getInstance().traceLogW("upload pic fail", "data error log_id = " + getHeaders("X-Logid"));
                        return;
                    } else if (dataResponse == null) {
                        vpeEntity.setStatus(-1);
                        YMTMediaLogger.getInstance().traceLogW("upload pic fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                    }

                    // Success needs both a non-error status flag and a status of 0; a non-zero
                    // status without the error flag still counts as failure.
                    if (dataResponse != null && !dataResponse.isStatusError()) {
                        if (dataResponse.getStatus() == 0) {
                            final String picture = dataResponse.getPicture() != null ? dataResponse.getPicture() : "";
                            vpeEntity.setP_url(picture);
                            vpeEntity.setHeight(dataResponse.getHeight());
                            vpeEntity.setWidth(dataResponse.getWidth());
                            vpeEntity.setStatus(1);
                            // Caches the local-to-remote path mapping and the local path in
                            // SavedPicPath, then refreshes the success UI before completion is
                            // reported.
                            SavedPicPath.getInstance().putUpLoadFile(picFilePath != null ? picFilePath : "", picture == null ? "" : picture);
                            SavedPicPath.getInstance().putPicPath(picFilePath == null ? "" : picFilePath);
                            callback.updateUploaderSuccessUI();
                        } else {
                            vpeEntity.setStatus(-1);
                            YMTMediaLogger.getInstance().traceLogW("upload pic fail", "status is error log_id = " + getHeaders("X-Logid"));
                        }
                    } else {
                        vpeEntity.setStatus(-1);
                        YMTMediaLogger.getInstance().traceLogW("upload pic fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                    }

                    callback.callUploaderCompleted();
                }
            }

            @Override
            public void failedResponse(int statusCode, String responseString, Header[] headers) {
                super.failedResponse(statusCode, responseString, headers);
                // On a network failure the entity is looked up with the raw request path, without
                // the URL decoding used on the success path.
                String picFilePath = apiRequest.picFilePath;
                VideoPicUploadEntity vpeEntity = null;
                if (callback != null) {
                    vpeEntity = callback.getVpeEntity(picFilePath);
                }

                // With no entity found, the status stays unchanged and no completion is reported.
                if (vpeEntity == null) {
                    return;
                }
                vpeEntity.setStatus(-1);
                YMTMediaLogger.getInstance().traceLogW("upload pic fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                callback.callUploaderCompleted();
            }
        }, YMTSupportApp.getApp().getRequestTag());
    }
}
