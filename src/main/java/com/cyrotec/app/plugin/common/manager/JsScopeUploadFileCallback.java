/*
 * Answers the page after a multi-file upload with status 0 and the list exactly as received, null
 * or empty included, sent through JsScope.respond.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.plugin.common.entity.JsResponse;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;

import java.util.List;

final class JsScopeUploadFileCallback implements FileUploadManager.UploadFileCallback {
    final JsResponse response;
    final InjectedChromeClient.JsCallback callback;

    JsScopeUploadFileCallback(JsResponse response, InjectedChromeClient.JsCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onCompleteUpload(List<VideoPicPreviewEntity> pics) {
        response.status = 0;
        // respond serialises this list with Gson, so the page receives the fields of each
        // VideoPicPreviewEntity.
        response.data = pics;
        response.err_msg = "";
        JsScope.respond(response, callback);
    }
}
