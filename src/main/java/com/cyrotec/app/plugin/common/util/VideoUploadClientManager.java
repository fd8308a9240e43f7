/*
 * Manages video uploads through a VOD upload SDK. init builds the upload client and a shared
 * VodInfo, then fetches temporary STS credentials over the app API and, on success, configures and
 * starts the client. addFile queues a video with that VodInfo and also extracts a thumbnail on an
 * IO thread and uploads it through the picture API, whose reply PicUploadCallback maps back to
 * callBack. The status and credential fields are written by the asynchronous token callback and
 * read by later calls, so before init the client and callBack are null and no upload is queued or
 * reported. getVodUploadInfo refreshes the credentials and resumes the client.
 */
package com.cyrotec.app.plugin.common.util;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoUploadClientManager {

    private final String tag = "ali_video_upload";

    /**
     * The credential fields are filled from a good token response in init or getVodUploadInfo and
     * stay null until then; every reader substitutes an empty string for null.
     */
    @Nullable
    String accessKeyId;

    @Nullable
    String accessKeySecret;

    @Nullable
    String securityToken;

    @Nullable
    String expiration;
    /**
     * Created in init before the token request, so it exists without credentials while status is
     * still 0.
     */
    @Nullable
    VODUploadClientImpl uploadClient;
    /**
     * One VodInfo built in init is passed for every file queued by addFile, so all uploads share
     * its title, description, tags and priority 7.
     */
    @Nullable
    private VodInfo vodInfo;
    /**
     * Read only by uploadWithVideoAndImg; while it is null, the session builder is not given an
     * HTTP config.
     */
    @Nullable
    private VodHttpClientConfig vodHttpClientConfig;

    /**
     * Receives init and per-upload results; it is also passed to uploadClient.init as the client's
     * listener, and PicUploadCallback reads it when a picture reply arrives.
     */
    @Nullable
    UpLoadMediaView.MyUploadCallBack callBack;

    //0 uninit 1 ok -1 error
    public int status = 0;


    @SuppressLint("Plugin com.cyrotec.app.application.BaseYMTApp.getApp() Error")
    public void init(UpLoadMediaView.MyUploadCallBack myUploadCallBack) {

        callBack = myUploadCallBack;
        // Up to 2 retries; the connect and socket timeouts are 15 * 1000 = 15000 ms.
        vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();

        vodInfo = new VodInfo();
        vodInfo.setTitle("app");
        vodInfo.setDesc("app");
        List<String> tags = new ArrayList<String>();
        tags.add("app");
        vodInfo.setTags(tags);
        vodInfo.setIsProcess(true);
        vodInfo.setPriority(7);

        uploadClient = new VODUploadClientImpl(BaseYMTApp.getApp());

        // The token request is asynchronous, so init returns with status 0; the outcome arrives
        // later as status 1 or -1 together with initFinish or initFail.
        API.fetch(new PublishVideoUploadApi.AliSTSTokenRequest(), new APICallback<PublishVideoUploadApi.AliSTSTokenResponse>() {
            @Override
            public void handleResponse(IAPIRequest apiRequest, PublishVideoUploadApi.AliSTSTokenResponse aliSimpleJsonResponse) {
                if (aliSimpleJsonResponse != null && !aliSimpleJsonResponse.isStatusError() && aliSimpleJsonResponse.data != null) {
                    accessKeyId = aliSimpleJsonResponse.data.AccessKeyId;
                    accessKeySecret = aliSimpleJsonResponse.data.AccessKeySecret;
                    securityToken = aliSimpleJsonResponse.data.SecurityToken;
                    expiration = aliSimpleJsonResponse.data.Expiration;
                    if (uploadClient != null) {
                        uploadClient.init(
                                accessKeyId != null ? accessKeyId : "",
                                accessKeySecret != null ? accessKeySecret : "",
                                securityToken != null ? securityToken : "",
                                expiration != null ? expiration : "",
                                myUploadCallBack);
                        // Part size is 1024 * 500 = 512000 bytes.
                        uploadClient.setPartSize(1024 * 500);
                    }
                    // initFinish runs before status becomes 1, so a status check made inside
                    // initFinish still sees 0.
                    myUploadCallBack.initFinish();
                    status = 1;

                    // Starts any files queued by addFile while status was still 0, because addFile
                    // skips start() until status is 1.
                    if (uploadClient != null) uploadClient.start();
                } else {
                    // A response that is null, marked as an error, or has no data counts as a
                    // failed init.
                    status = -1;
                    myUploadCallBack.initFail();
                }
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                // A transport-level failure also sets status to -1 before delegating to the base
                // handler.
                myUploadCallBack.initFail();
                status = -1;
                super.failedResponse(statusCode, content, headers);
            }
        }, "");


    }

    public void addFile(String videoPath) {
        // The file is queued even before credentials arrive; init's token callback later starts
        // it.
        if (uploadClient != null && vodInfo != null) uploadClient.addFile(videoPath, vodInfo);
        // Whatever the status, the cover picture upload below is started as well and runs
        // alongside the video upload.
        if (uploadClient != null && status == 1) uploadClient.start();


        // 视频先传文件服务器把第一帧图片拿到，获取到url
        uploadVideoPic(videoPath);
    }

    /**
     * 上传视频的封面图片
     */
    private void uploadVideoPic(String videoPath) {

        // The chain is subscribed at once; observeOn moves the filter, thumbnail step and API call
        // onto an IO thread so the caller is not blocked.
        Observable.just(videoPath)

                //把文件的压缩等load，save的事件放在子线程
                .observeOn(Schedulers.io())

                //若有为空的情况，过滤掉事件
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // A null path ends the chain here, before any thumbnail step or upload
                        // request.
                        return videoPath != null;
                    }
                })

                //生成视频缩略图
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The returned path is the item uploaded in the next step.
                        String picPath = SavedPicPath.createVideoThumbnail(s);
                        return picPath;
                    }
                })

                //上传缩略图
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String pic) {
                        LogUtil.info("upload video pic", pic);
                        // The reply is handled by a PicUploadCallback bound to the original
                        // videoPath rather than the thumbnail path, so callBack gets the video
                        // path along with the picture URL.
                        API.fetch(new PublishPictureUploadApi.PublishPictureUploadRequest(pic, "app"),
                                new PicUploadCallback(VideoUploadClientManager.this, videoPath),"");
                    }
                }).subscribe();
    }

    /**
     * Builds session info for a video with a given cover image; the title is the file name, e.g.
     * /sdcard/a/clip.mp4 gives clip.mp4, with category 1 and part size 512000 bytes.
     */
    public void uploadWithVideoAndImg(String videoPath, String imgPath) {
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(new File(videoPath).getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);

        // The two branches differ only in whether vodHttpClientConfig is passed to the builder.
        if (vodHttpClientConfig != null)
            new VodSessionCreateInfo.Builder()
                    .setImagePath(imgPath)
                    .setVideoPath(videoPath)
                    .setAccessKeyId(accessKeyId != null ? accessKeyId : "")
                    .setAccessKeySecret(accessKeySecret != null ? accessKeySecret : "")
                    .setSecurityToken(securityToken != null ? securityToken : "")
                    .setExpriedTime(expiration != null ? expiration : "")
                    .setIsTranscode(true)
                    .setSvideoInfo(svideoInfo)
                    .setIsTranscode(false)
                    .setPartSize(1024 * 500)
                    .setVodHttpClientConfig(vodHttpClientConfig)
                    .build();
        else new VodSessionCreateInfo.Builder()
                .setImagePath(imgPath)
                .setVideoPath(videoPath)
                .setAccessKeyId(accessKeyId != null ? accessKeyId : "")
                .setAccessKeySecret(accessKeySecret != null ? accessKeySecret : "")
                .setSecurityToken(securityToken != null ? securityToken : "")
                .setExpriedTime(expiration != null ? expiration : "")
                .setIsTranscode(true)
                .setSvideoInfo(svideoInfo)
                .setIsTranscode(false)
                .setPartSize(1024 * 500)
                .build();
    }

    /**
     * Fetches a fresh credential set and passes it to uploadClient.resumeWithToken; only a good
     * response changes the credential fields, and status is never touched here.
     */
    public void getVodUploadInfo() throws Exception {

        API.fetch(new PublishVideoUploadApi.AliSTSTokenRequest(), new APICallback<PublishVideoUploadApi.AliSTSTokenResponse>() {
            @Override
            public void handleResponse(IAPIRequest apiRequest, PublishVideoUploadApi.AliSTSTokenResponse aliSimpleJsonResponse) {
                if (aliSimpleJsonResponse != null && !aliSimpleJsonResponse.isStatusError() && aliSimpleJsonResponse.data != null) {

                    accessKeyId = aliSimpleJsonResponse.data.AccessKeyId;
                    accessKeySecret = aliSimpleJsonResponse.data.AccessKeySecret;
                    securityToken = aliSimpleJsonResponse.data.SecurityToken;
                    expiration = aliSimpleJsonResponse.data.Expiration;
                    if (uploadClient != null) {
                        uploadClient.resumeWithToken(
                                accessKeyId != null ? accessKeyId : "",
                                accessKeySecret != null ? accessKeySecret : "",
                                securityToken != null ? securityToken : "",
                                expiration != null ? expiration : "");
                    }
                }
            }
        }, "");
    }


    public static final String URL_PRE = "http://videos.example/";

    /**
     * key is appended to URL_PRE as is; e.g. "clip.mp4" is added directly after the prefix, and a
     * null key adds the text "null".
     */
    public String getVideoUrl(String key) {
        return URL_PRE + key;
    }
}
