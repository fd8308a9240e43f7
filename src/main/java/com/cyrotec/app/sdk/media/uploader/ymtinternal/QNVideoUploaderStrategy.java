/*
 * Sends one upload request for the entity's pre_url with a bucket and a cover index, and records
 * stat events at the start and on success. When a reply comes, the matching entity is found again
 * by its decoded file path and add time, then marked 1 on success or -1 on failure. Each failed
 * response, and each completed response for a request of the expected type, ends by calling
 * decreaseVideoTaskNum and then startTask on the owning uploader. callUploaderStart fires before
 * the request is sent, and callUploaderCompleted fires only after an entity's status has been set.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.sdk.media.uploader.IVideoUploader;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.stat.StatServiceUtil;

import java.net.URLDecoder;

import org.apache.http.Header;

/**
 * 七牛视频上传
 */

public class QNVideoUploaderStrategy extends AbstractVideoUploaderStrategy {
    public QNVideoUploaderStrategy(IVideoUploader videoUploader) {
        super(videoUploader);
    }

    @Override
    public void upload(MediaVideoUploader uploader, final IVideoUploaderCallback callback) {

        // uploader.getEntity() must be non-null, because it is dereferenced here and again below.
        // A null pre_url is turned into "" when the request is built.
        String pre_url = uploader.getEntity().getPre_url();
        String sources = uploader.getSources() != null ? uploader.getSources() : "";
        int cover = uploader.getCover();
        String bucket = uploader.getBucket() != null ? uploader.getBucket() : "";
        final VideoPicUploadEntity entity = uploader.getEntity();

        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "upLoadVideo self start", "source", sources});
        // This final copy lets the anonymous callback report the same source in the success stat.
        final String piVSources = sources;

        PublishVideoUploadApi.UpLoadVideoRequest request = new PublishVideoUploadApi.UpLoadVideoRequest(pre_url == null ? "" : pre_url, bucket, cover);
        // The add time goes on the request so that both response handlers can pass it, together
        // with the file path, to getVpeEntity.
        request.addTime = entity.getAdd_time();

        if (callback != null) {
            callback.callUploaderStart();
        }

        API.fetch(request, new APICallback<PublishVideoUploadApi.UploadVideoResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, PublishVideoUploadApi.UploadVideoResponse dataResponse) {
                // The handler needs the video path and add time of this request type. Any other
                // type returns at once, with no status change and no task bookkeeping.
                if (!(request instanceof PublishVideoUploadApi.UpLoadVideoRequest)) {
                    return;
                }
                String vFilePath = ((PublishVideoUploadApi.UpLoadVideoRequest) request).videoFilePath;
                long addTime = ((PublishVideoUploadApi.UpLoadVideoRequest) request).addTime;
                VideoPicUploadEntity vpe = null;
                if (callback != null) {
                    // A null path is replaced by "" and the path is URL-decoded before the lookup.
                    // When callback is null, vpe stays null.
                    vpe = callback.getVpeEntity(URLDecoder.decode(vFilePath == null ? "" : vFilePath), addTime);
                }

                // No entity matches, so the task count is lowered and the next task started as in
                // the normal path, but callUploaderCompleted is skipped.
                if (vpe == null) {
                    YMTMediaLogger.getInstance().traceLogW("upload video fail", "data error log_id = " + getHeaders("X-Logid"));
                    mVideoUploader.decreaseVideoTaskNum();
                    mVideoUploader.startTask(callback);
                    return;
                }

                // A null response is marked failed here. It then falls into the else branch below,
                // which sets -1 again and logs a second warning.
                if (dataResponse == null) {
                    vpe.setStatus(-1);
                    YMTMediaLogger.getInstance().traceLogW("upload video fail", "dataResponse is null log_id = " + getHeaders("X-Logid"));
                }

                // result success
                if (dataResponse != null && !dataResponse.isStatusError()) {
                    // A status of 0 is the only success value. The video URL is stored before the
                    // entity is marked 1.
                    if (dataResponse.getStatus() == 0) {
                        vpe.setV_url(dataResponse.getVideo());

                        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "upLoadVideo self ok", "source", piVSources});
                        vpe.setStatus(1);
                        // Reaching this point means vpe was found, which only happens with a
                        // non-null callback, so callback is not null-checked here.
                        callback.updateUploaderSuccessUI();
                    } else {
                        vpe.setStatus(-1);
                        YMTMediaLogger.getInstance().traceLogW("upload video fail", "status is error log_id = " + getHeaders("X-Logid"));
                    }
                } else {
                    vpe.setStatus(-1);
                    YMTMediaLogger.getInstance().traceLogW("upload video fail", "dataResponse is not success log_id = " + getHeaders("X-Logid"));
                }

                // The completion callback sees the status already set, and the count is lowered
                // before startTask runs.
                callback.callUploaderCompleted();
                mVideoUploader.decreaseVideoTaskNum();
                mVideoUploader.startTask(callback);
            }

            @Override
            public void receivedResponse(IAPIRequest request, DataResponse hr) {
                // Does nothing beyond the base class.
                super.receivedResponse(request, hr);
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                // failedResponse has no request parameter, so it reads the request built above,
                // captured from the enclosing method.
                String vFilePath = request.videoFilePath;
                long addTime = request.addTime;
                VideoPicUploadEntity vpe = null;
                if (callback != null) {
                    vpe = callback.getVpeEntity(URLDecoder.decode(vFilePath == null ? "" : vFilePath), addTime);
                }

                // No entity matches, so the task count is still lowered and the next task started,
                // without logging or a completion callback.
                if (vpe == null) {
                    mVideoUploader.decreaseVideoTaskNum();
                    mVideoUploader.startTask(callback);
                    return;
                }
                vpe.setStatus(-1);
                // The log_id text is the X-Logid header value read through getHeaders.
                YMTMediaLogger.getInstance().traceLogW("upload video fail", "failedResponse log_id = " + getHeaders("X-Logid"));
                callback.callUploaderCompleted();
                mVideoUploader.decreaseVideoTaskNum();
                mVideoUploader.startTask(callback);
            }
        }, YMTSupportApp.getApp().getRequestTag());
    }
}
