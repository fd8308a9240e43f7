/*
 * Uploads a video through the TX publish client. upload() first gets a signature from
 * SignatureManager, then realUploader() publishes the local video with its optional cover and
 * reacts to the completion result. When publishing succeeds but returns no cover URL,
 * retryUploadCover() finds or generates a local cover image and sends it through the picture
 * upload API, writing the resulting URL into the same result object. Each branch shown ends in one
 * of the uploaderSuccess/uploaderFailure methods, which notify the callback if one is present,
 * decrement the uploader's task count and start the next task.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.sdk.media.uploader.IVideoUploader;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.api.SignatureManager;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.entity.UploadFileInfo;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.tx.TXUGCPublish;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.tx.TXUGCPublishTypeDef;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.stat.StatServiceUtil;

import org.apache.http.Header;

import java.io.File;

public class TXVideoUploaderStrategy extends AbstractVideoUploaderStrategy {

    public TXVideoUploaderStrategy(IVideoUploader videoUploader) {
        super(videoUploader);
    }

    @Override
    public void upload(MediaVideoUploader mediaVideoUploader, IVideoUploaderCallback callback) {

        // Records an analytics start event; a null source is sent as an empty string so the event
        // array holds no null.
        StatServiceUtil.track(new String[]{"stat_media_pick", "function", "upLoadVideo tx start", "source", mediaVideoUploader.getSources() != null ? mediaVideoUploader.getSources() : ""});

        // The signature arrives asynchronously; a null signature and an error both take the
        // signature-stage failure path, which has no publish result to report.
        SignatureManager.getInstance().getSignature().subscribe(signature -> {
            if (signature == null) {
                uploaderFailure(mediaVideoUploader, callback);
            } else {
                realUploader(mediaVideoUploader, signature, callback);
            }
        }, throwable -> uploaderFailure(mediaVideoUploader, callback));
    }

    /**
     * Builds the publish parameters from the entity: pre_url is the local video file,
     * pic_local_path the optional cover, and the client is created for the current user's ID.
     */
    private void realUploader(final MediaVideoUploader uploader, String signature, IVideoUploaderCallback callback) {
        VideoPicUploadEntity entity = uploader.getEntity();
        final String videoFilePath = entity.getPre_url();
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoFilePath;
        param.coverPath = entity.getPic_local_path();
        TXUGCPublish uploader1 = new TXUGCPublish(BaseYMTApp.getContext(), BaseYMTApp.getApp().getUserInfo().getUserId());

        uploader1.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            // Progress callbacks are ignored; only the completion result decides the outcome.
            @Override
            public void onPublishProgress(long l, long l1) {
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                // A retCode of 0 means success; any other code goes to the callback together with
                // the result's descMsg.
                if (txPublishResult.retCode == 0) { //是否是成功
                    YMTMediaLogger.getInstance().localLogI("tx_upload_response", txPublishResult.toString());
                    //如果是空，需要重传封面，获取专门的自定义封面地址
                    if (TextUtils.isEmpty(txPublishResult.coverURL)) {
                        retryUploadCover(uploader, txPublishResult, callback);
                    } else {
                        uploaderSuccess(uploader, txPublishResult, callback);
                    }
                } else {
                    uploaderFailure(uploader, txPublishResult, callback);
                }
            }
        });

        uploader1.publishVideo(param);
    }

    /**
     *木有封面就自己生成封面
     */
    final void retryUploadCover(MediaVideoUploader mediaVideoUploader, TXUGCPublishTypeDef.TXPublishResult txPublishResult, IVideoUploaderCallback callback) {

        VideoPicUploadEntity entity = mediaVideoUploader.getEntity();
        final String picLocalPath = entity.getPic_local_path();        //本地图片的路径
        final String videoFilePath = entity.getPre_url();               //本地视频的路径
        final String bucket = mediaVideoUploader.getBucket();           //bucket值

        // Chooses the cover source: an existing local cover file is uploaded as it is, while an
        // empty path or a missing file falls back to a thumbnail extracted from the video.
        if (TextUtils.isEmpty(picLocalPath)) {
            saveCoverToSdcard(videoFilePath, mediaVideoUploader, txPublishResult, callback);
        } else {
            File file = new File(picLocalPath);
            if (file.exists()) {
                realUploadCover(mediaVideoUploader, picLocalPath, bucket, txPublishResult, callback);
            } else {
                saveCoverToSdcard(videoFilePath, mediaVideoUploader, txPublishResult, callback);
            }
        }
    }

    private void saveCoverToSdcard(String videoFilePath, MediaVideoUploader mediaVideoUploader, TXUGCPublishTypeDef.TXPublishResult txPublishResult, IVideoUploaderCallback callback) {
        final String bucket = mediaVideoUploader.getBucket();
        // An empty thumbnail path means no cover could be made, so the upload is reported as
        // failed even though the video was published; the callback then gets retCode 0 from this
        // result.
        String coverFile = SavedPicPath.createVideoThumbnail(videoFilePath);
        if (TextUtils.isEmpty(coverFile)) {
            uploaderFailure(mediaVideoUploader, txPublishResult, callback);
        } else {
            realUploadCover(mediaVideoUploader, coverFile, bucket, txPublishResult, callback);
        }
    }

    private void realUploadCover(MediaVideoUploader mediaVideoUploader, String coverImgPath, String bucket, final TXUGCPublishTypeDef.TXPublishResult txPublishResult, final IVideoUploaderCallback callback) {

        // A null path or bucket becomes an empty string before the request is built.
        if (coverImgPath == null) {
            coverImgPath = "";
        }

        if (bucket == null) {
            bucket = "";
        }

        final PublishPictureUploadApi.PublishPictureUploadRequest apiRequest = new PublishPictureUploadApi.PublishPictureUploadRequest(coverImgPath, bucket);
        API.fetch(apiRequest, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {

            @Override
            public void completedResponse(IAPIRequest request, PublishPictureUploadApi.PublishPictureUploadResponse dataResponse) {
                // A request of another type, a null response or an error status each count as
                // failure.
                if (!(request instanceof PublishPictureUploadApi.PublishPictureUploadRequest)) {
                    uploaderFailure(mediaVideoUploader, txPublishResult, callback);
                } else if (dataResponse == null || dataResponse.isStatusError()) {
                    uploaderFailure(mediaVideoUploader, txPublishResult, callback);
                } else {
                    // The picture key returned by the API is appended to the fixed image host, but
                    // the URL is used only when the key is non-empty.
                    final String coverUrl = "http://img.uploads.example/" + dataResponse.getPicture();
                    if (!TextUtils.isEmpty(dataResponse.getPicture())) {
                        // Writing into the shared result object lets uploaderSuccess read this
                        // cover URL exactly as if the publish step had returned it.
                        txPublishResult.coverURL = coverUrl;
                        uploaderSuccess(mediaVideoUploader, txPublishResult, callback);
                    } else {
                        uploaderFailure(mediaVideoUploader, txPublishResult, callback);
                    }
                }
            }

            @Override
            public void failedResponse(int statusCode, String responseString, Header[] headers) {
                super.failedResponse(statusCode, responseString, headers);
                // After the base class handles the failed response, a network failure ends as an
                // upload failure too.
                uploaderFailure(mediaVideoUploader, txPublishResult, callback);
            }
        }, YMTSupportApp.getApp().getRequestTag());
    }

    /**
     * Signature-stage failure: the callback gets only the entity, with no code or message, and the
     * task queue still advances.
     */
    private void uploaderFailure(final MediaVideoUploader mediaVideoUploader, final IVideoUploaderCallback callback) {
        if (callback != null) {
            callback.callRequestSignatureFailure(mediaVideoUploader.getEntity());
        }
        // Decrementing the task count and then calling startTask lets the uploader move on to its
        // next task; all three result methods end this way.
        mVideoUploader.decreaseVideoTaskNum();
        mVideoUploader.startTask(callback);
    }

    final void uploaderSuccess(final MediaVideoUploader mediaVideoUploader,final TXUGCPublishTypeDef.TXPublishResult txPublishResult, final IVideoUploaderCallback callback) {
        if (callback != null) {
            VideoPicUploadEntity entity = mediaVideoUploader.getEntity();
            //将云点播的默认域名替换为自有域名
            String coverUrl = txPublishResult.coverURL;
            // The cover URL is rewritten only when it contains the default cloud host, while the
            // video URL is always passed through replace, which leaves it unchanged when that host
            // is absent.
            if (coverUrl.contains("YOUR_APP_ID.vod2.myqcloud.com")) {
                coverUrl = coverUrl.replace("YOUR_APP_ID.vod2.myqcloud.com", "video.uploads.example");
            }

            String videoUrl = txPublishResult.videoURL;
            videoUrl = videoUrl.replace("YOUR_APP_ID.vod2.myqcloud.com", "video.uploads.example");

            // The callback receives the video ID with the rewritten URLs and the original entity.
            callback.callUploaderSuccess(new UploadFileInfo(txPublishResult.videoId, videoUrl, coverUrl), entity);
        }
        mVideoUploader.decreaseVideoTaskNum();
        mVideoUploader.startTask(callback);
    }

    final void uploaderFailure(final MediaVideoUploader mediaVideoUploader, final TXUGCPublishTypeDef.TXPublishResult txPublishResult, final IVideoUploaderCallback callback) {
        if (callback != null) {
            VideoPicUploadEntity entity = mediaVideoUploader.getEntity();
            // Reports the publish result's code and message and identifies the failed file by its
            // local video path.
            callback.callUploaderFailure(txPublishResult.retCode, txPublishResult.descMsg, entity.getPre_url());
        }
        mVideoUploader.decreaseVideoTaskNum();
        mVideoUploader.startTask(callback);
    }
}
