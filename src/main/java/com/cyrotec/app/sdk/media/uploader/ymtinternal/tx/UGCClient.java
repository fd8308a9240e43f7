package com.cyrotec.app.sdk.media.uploader.ymtinternal.tx;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;

/**
 * Sends the files of a publish to the app's server: the video to video/upload and the cover to img/upload,
 * each in the default "app" bucket.
 */
class UGCClient {

    /**
     * The address that UGCClientResolveTask and UGCClientResolveTask2 resolve a host to.
     */
    @Nullable
    String serverIP;

    void uploadVideo(String videoPath, APICallback<PublishVideoUploadApi.UploadVideoResponse> callback) {
        API.fetch(new PublishVideoUploadApi.UpLoadVideoRequest(videoPath), callback, YMTSupportApp.getApp().getRequestTag());
    }

    void uploadCover(String coverPath, APICallback<PublishPictureUploadApi.PublishPictureUploadResponse> callback) {
        API.fetch(new PublishPictureUploadApi.PublishPictureUploadRequest(coverPath), callback, YMTSupportApp.getApp().getRequestTag());
    }
}
