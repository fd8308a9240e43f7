/*
 * Reply for uploadImage. Only the first file counts: its v_url becomes ImageData.filename, with a
 * fixed size of 0, and status 0; any later files are ignored. A null or empty list gives status -1
 * with "upload failed" and leaves data untouched.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.plugin.common.entity.JsResponse;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;

import java.util.List;

final class JsScopeUploadImageCallback implements FileUploadManager.UploadFileCallback {
    final JsResponse response;
    final InjectedChromeClient.JsCallback callback;

    JsScopeUploadImageCallback(JsResponse response, InjectedChromeClient.JsCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onCompleteUpload(List<VideoPicPreviewEntity> pics) {
        if (pics == null || pics.isEmpty()) {
            response.status = -1;
            response.err_msg = "upload failed";
            JsScope.respond(response, callback);
            return;
        }
        VideoPicPreviewEntity pic = pics.get(0);
        response.status = 0;
        response.data = new JsScope.ImageData(pic.getV_url(), 0);//size 字段固定传0
        response.err_msg = "";
        JsScope.respond(response, callback);
    }
}
