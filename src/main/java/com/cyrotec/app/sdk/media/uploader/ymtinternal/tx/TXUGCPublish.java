package com.cyrotec.app.sdk.media.uploader.ymtinternal.tx;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;

import org.apache.http.Header;

import java.io.File;

/**
 * Publishes a video and its cover to the app's server through UGCClient. The listener hears the progress once
 * the video is sent, then the result: retCode 0 with the server's video name as videoId and videoURL and the
 * cover's as coverURL, or a non-zero retCode with descMsg.
 */
public class TXUGCPublish {

    private static final int RESULT_FAILED = 1;

    private final UGCClient client = new UGCClient();

    @Nullable
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    /**
     * The app's own session names the user to its server, so customId is not sent.
     */
    public TXUGCPublish(Context context, String customId) {
    }

    public TXUGCPublish(Context context, long customId) {
        this(context, String.valueOf(customId));
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * The signature grants a publish on a cloud service; the app's server takes the upload under the app's
     * session, so it is not sent. Without a cover file the result has an empty coverURL.
     */
    public void publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.coverURL = "";
        final File video = param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) {
            complete(result, RESULT_FAILED, "video file not found: " + param.videoPath);
            return;
        }
        client.uploadVideo(param.videoPath, new APICallback<PublishVideoUploadApi.UploadVideoResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, PublishVideoUploadApi.UploadVideoResponse response) {
                if (response == null || response.isStatusError()) {
                    complete(result, response == null ? RESULT_FAILED : response.getStatus(), "video upload failed");
                    return;
                }
                if (listener != null) {
                    listener.onPublishProgress(video.length(), video.length());
                }
                result.videoId = response.getVideo();
                result.videoURL = response.getVideo();
                publishCover(param.coverPath, result);
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                complete(result, RESULT_FAILED, "video upload failed: " + statusCode);
            }
        });
    }

    private void publishCover(@Nullable String coverPath, final TXUGCPublishTypeDef.TXPublishResult result) {
        if (TextUtils.isEmpty(coverPath) || !new File(coverPath).isFile()) {
            complete(result, 0, "");
            return;
        }
        client.uploadCover(coverPath, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, PublishPictureUploadApi.PublishPictureUploadResponse response) {
                if (response == null || response.isStatusError()) {
                    complete(result, response == null ? RESULT_FAILED : response.getStatus(), "cover upload failed");
                } else {
                    result.coverURL = response.getPicture();
                    complete(result, 0, "");
                }
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                super.failedResponse(statusCode, content, headers);
                complete(result, RESULT_FAILED, "cover upload failed: " + statusCode);
            }
        });
    }

    private void complete(TXUGCPublishTypeDef.TXPublishResult result, int retCode, String descMsg) {
        result.retCode = retCode;
        result.descMsg = descMsg;
        if (listener != null) {
            listener.onPublishComplete(result);
        }
    }
}
