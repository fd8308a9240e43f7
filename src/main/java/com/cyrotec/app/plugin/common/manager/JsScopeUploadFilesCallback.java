/*
 * Reply for the uploadFile overload that takes a path. A non-empty list is sent with status 0. A
 * null or empty list gives status -1 with an error message, and data is left as it was, so the
 * page must check status before reading data.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.plugin.common.entity.JsResponse;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;

import java.util.List;

final class JsScopeUploadFilesCallback implements FileUploadManager.UploadFileCallback {
    final JsResponse response;
    final InjectedChromeClient.JsCallback callback;

    JsScopeUploadFilesCallback(JsResponse response, InjectedChromeClient.JsCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onCompleteUpload(List<VideoPicPreviewEntity> pics) {
        if (pics != null && pics.size() != 0) {
            response.status = 0;
            response.data = pics;
            response.err_msg = "";
            JsScope.respond(response, callback);
        } else {
            response.status = -1;
            response.err_msg = "图片上传出错";
            JsScope.respond(response, callback);
        }
    }
}
