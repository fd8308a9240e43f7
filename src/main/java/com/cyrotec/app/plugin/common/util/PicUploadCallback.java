/*
 * Receives the server reply to a cover-picture upload for one video and turns it into success or
 * failure calls on the callback held by the owning VideoUploadClientManager. completedResponse
 * sorts the reply: a null or failed reply goes to handleError, and a usable body goes to
 * handleResponse. When casting the body fails, a Gson round trip is tried as a second attempt. The
 * video path given at construction is passed with every callback so the receiver can match the
 * picture to its video. Nothing is reported while the manager's callBack is null.
 */
package com.cyrotec.app.plugin.common.util;

import com.google.gson.Gson;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.entity.ClientError;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.tools.classmodifier.LocalLog;

class PicUploadCallback implements IAPICallback<PublishPictureUploadApi.PublishPictureUploadResponse> {
    /**
     * The manager is kept, not its callBack, so callBack is read at response time; a callBack set
     * or cleared after construction is the one used here.
     */
    final VideoUploadClientManager videoUploadClientManager;
    final String videoPath;

    PicUploadCallback(VideoUploadClientManager videoUploadClientManager, String videoPath) {
        this.videoUploadClientManager = videoUploadClientManager;
        this.videoPath = videoPath;
    }

    @Override
    public void completedResponse(IAPIRequest apiRequest, DataResponse dataResponse) {

        // A null reply has no HTTP status, so both codes are passed as 0 and handleError writes a
        // level 3 entry tagged pic_error_0.
        if (dataResponse == null) {
            handleError(0, 0, "Response data is null!");
            return;
        }
        Object baseResponse = dataResponse.responseData;
        // A reply that claims success but has no body is treated as a failure; a failure without a
        // ClientError is reported with error code 0.
        if (!dataResponse.success || null == baseResponse) {
            ClientError clientError = dataResponse.clientError;
            if (clientError != null) {
                handleError(dataResponse.httpStatusCode, clientError.code, clientError.message);
            } else {
                handleError(dataResponse.httpStatusCode, 0, "");
            }
        } else {
            try {
                handleResponse(apiRequest, (PublishPictureUploadApi.PublishPictureUploadResponse) baseResponse);
            } catch (ClassCastException e) {
                LocalLog.log(e);
                e.printStackTrace();

                // Second attempt: serialise the body to JSON and parse it back into the class of
                // the body object itself, then pass the result to handleResponse.
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(baseResponse);
                    handleResponse(apiRequest, gson.fromJson(json, (Class<PublishPictureUploadApi.PublishPictureUploadResponse>) Class
                            .forName(baseResponse.getClass().getName())));
                } catch (ClassNotFoundException e1) {
                    LocalLog.log(e1);
                    e1.printStackTrace();
                }
            } catch (Throwable throwable) {
                LocalLog.log(throwable);
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void receivedResponse(IAPIRequest apiRequest, DataResponse dataResponse) {
        //接收到数据，不做处理
    }

    public void handleResponse(IAPIRequest apiRequest, PublishPictureUploadApi.PublishPictureUploadResponse rsp) {

        if (videoUploadClientManager.callBack != null) {
            // A null rsp or one with a status error counts as failure; a good reply whose picture
            // URL is null calls neither picUploadSucc nor picUploadFail.
            if (rsp != null && !rsp.isStatusError()) {
                String picUrl = rsp.getPicture();
                if (picUrl != null) {
                    videoUploadClientManager.callBack.picUploadSucc(videoPath, picUrl);
                }
            } else {

                videoUploadClientManager.callBack.picUploadFail(videoPath);

                //上传视频封面失败
                try {
                    // Logging is wrapped so an exception from createLog cannot escape after
                    // picUploadFail has already been reported.
                    videoUploadClientManager.callBack.createLog(3, "pic_error_status_error",
                            "rsp.status:" + (rsp != null ? ("" + rsp.getStatus()) : "") + ">>videoPath:" + videoPath);
                } catch (Throwable throwable) {
                    LocalLog.log(throwable);
                    throwable.printStackTrace();
                }
            }
        }
    }

    public void handleError(int httpStatusCode, int errorCode, String message) {
        if (videoUploadClientManager.callBack != null) {
            videoUploadClientManager.callBack.picUploadFail(videoPath);
            try {
                // Error codes 5 to 8 are logged at level 2 and all others at level 3; e.g. code 6
                // gives createLog(2, "pic_error_6", ...), while code 0 gives level 3 with tag
                // pic_error_0.
                if (errorCode > 4 && errorCode < 9) {
                    videoUploadClientManager.callBack.createLog(2, "pic_error_" + errorCode, "httpCode:" + httpStatusCode + ">>errorCode:" + errorCode + ">>" + "videoPath:" + videoPath);
                } else {
                    videoUploadClientManager.callBack.createLog(3, "pic_error_" + errorCode, "httpCode:" + httpStatusCode + ">>errorCode:" + errorCode + ">>videoPath:" + videoPath);
                }
            } catch (Throwable throwable) {
                LocalLog.log(throwable);
                throwable.printStackTrace();
            }
        }
    }
}
