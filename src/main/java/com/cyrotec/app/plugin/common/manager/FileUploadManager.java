/*
 * Lets the user pick photos or videos, turns the chooser's activity result into preview entities
 * on an IO thread, and uploads them through API.fetch. Each successful upload writes the remote
 * URL back into the shared SavedPicPath list. When the pendingUploads counter returns to zero, the
 * progress dialog is dismissed and either the entity list or a JSON string is reported. Call
 * uploadFile or uploadFileForWeex first, because they reset the bucket, the forWeex flag,
 * videoThumbs and SavedPicPath. Then feed the result to onActivityResult or
 * onActivityReslutForWeex.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.PublishPictureUploadApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileUploadManager {
    /**
     * Number of upload requests started but not yet answered. Each response handler lowers it, and
     * completion is reported only when it reaches zero.
     */
    int pendingUploads;
    /**
     * Set by uploadFile. It is copied onto a picture request only when non-empty; otherwise the
     * request keeps its own default.
     */
    @Nullable
    private String bucket;
    /**
     * Overwritten for every picture in the upFile loop. Response handlers read the file path from
     * the request object they are handed, not from this field.
     */
    @Nullable
    private PublishPictureUploadApi.PublishPictureUploadRequest pictureRequest;
    /**
     * Picks the upload route in dispatchUpload and whether weexCallback may be used. uploadFile
     * clears it; uploadFileForWeex, onActivityReslutForWeex and upFileForWeex set it.
     */
    boolean forWeex;
    /**
     * Maps a video's uploaded v_url to the local path it was sent from. It is created or cleared
     * in uploadFile and read when the JSON is built, to add "video_local_thum".
     */
    @Nullable
    HashMap<String, String> videoThumbs;
    /**
     * Receives the final result as a JSON string instead of a list; used only while forWeex is
     * true.
     */
    @Nullable
    UploadFileWeexCallback weexCallback;

    /**
     * Holds the last successful picture response; within this class it is only written.
     */
    @Nullable
    PublishPictureUploadApi.PublishPictureUploadResponse pictureResponse;

    public void setCallbackForWeex(UploadFileWeexCallback callback) {
        this.weexCallback = callback;
    }

    public interface UploadFileWeexCallback {
        void onCompleteUpload(String json);
    }

    /**
     * The progress dialog is shown before handlerActivityResult runs. A null observable
     * (cancelled, or an unhandled request code) must therefore dismiss it here. Otherwise the
     * entity list arrives on the main thread and is passed to dispatchUpload.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, final UploadFileCallback callback) {
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        Observable<List<VideoPicPreviewEntity>> observable = handlerActivityResult(requestCode, resultCode, data);
        if (observable == null) {
            DialogHelper.dismissProgressDialog();
            return;
        }
        observable.subscribe(new Action1<List<VideoPicPreviewEntity>>() {
            @Override
            public void call(List<VideoPicPreviewEntity> videoPicEntities) {
                // A null or empty list is treated as a compression failure: a toast is shown, the
                // dialog is closed and no callback fires.
                if (videoPicEntities == null || videoPicEntities.size() == 0 ){
                    ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.pic_compress_fail));
                    DialogHelper.dismissProgressDialog();
                } else {
                    dispatchUpload(videoPicEntities, callback);
                }
            }
        });
    }

    public void onActivityReslutForWeex(final int requestCode, final int resultCode, final Intent data, final UploadFileCallback callback) {
        // Must be set before delegating, so dispatchUpload routes the entities to upFileForWeex.
        forWeex = true;
        onActivityResult(requestCode, resultCode, data, callback);
    }

    @Nullable
    public Observable<List<VideoPicPreviewEntity>> handlerActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }
        Observable<List<VideoPicPreviewEntity>> mObservable = null;
        switch (requestCode) {
            case TakePhotoManager.REQUEST_TAKE_PHOTO:
            case TakePhotoManager.REQUEST_GALLERY:
                mObservable = Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<String, List<VideoPicPreviewEntity>>() {
                                 @Override
                                 public List<VideoPicPreviewEntity> call(String s) {
                                     return TakePhotoManager.getInstance().handlerTakePhoto(requestCode, data, BaseYMTApp.getApp().getCurrentActivity(), null);
                                 }
                             }
                        ).observeOn(AndroidSchedulers.mainThread());
                break;
            default:
        }
        return mObservable;
    }

    /**
     * Starts the picture or weex uploads, then stores the same list in SavedPicPath. The cast
     * means the list passed in must be an ArrayList. A null or empty list just closes the dialog.
     */
    final void dispatchUpload(List<VideoPicPreviewEntity> video_pic_url, UploadFileCallback callback) {
        if (video_pic_url != null && video_pic_url.size() > 0) {
            if (forWeex) {
                upFileForWeex(video_pic_url);
            } else {
                upFile(video_pic_url, callback);
            }
            SavedPicPath.getInstance().setVideo_pic_url((ArrayList<VideoPicPreviewEntity>) video_pic_url);
        } else {
            DialogHelper.dismissProgressDialog();
        }
    }

    /**
     * 上传图片
     */
    public void upFile(List<VideoPicPreviewEntity> data_his, final UploadFileCallback callback) {
        // Only entries of picture type produce a request; entries of any other type are skipped by
        // this loop.
        if (data_his.size() > 0) {
            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        }

        for (final VideoPicPreviewEntity devPicEntity : data_his) {

            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());

            // file type 0: picture
            if (devPicEntity.getFile_type() == VideoPicPreviewEntity.PIC_TYPE) {
                pictureRequest = new PublishPictureUploadApi.PublishPictureUploadRequest();
                // The local pre_url is both the file to send and the key the handler later uses to
                // find the entity again.
                pictureRequest.picFilePath = devPicEntity.getPre_url();

                if (!TextUtils.isEmpty(bucket)) {
                    pictureRequest.bucket = bucket;
                }
                DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());

                API.fetch(pictureRequest, new APICallback<PublishPictureUploadApi.PublishPictureUploadResponse>() {

                    // Success maps the local path to the returned URL in SavedPicPath and stores
                    // it as v_url. A null or error response removes the entity by its local path.
                    public void handlePictureResponse(IAPIRequest request, PublishPictureUploadApi.PublishPictureUploadResponse response) {

                        // The counter is raised after API.fetch returns and lowered here. Completion
                        // is reported only when it falls back to zero.
                        pendingUploads--;

                        // A null response still counts down and then reaches the completion
                        // check below.
                        if (response == null) {
                            ToastUtil.show("图片上传失败 !");
                            SavedPicPath.getInstance().delItemByPrePic(((PublishPictureUploadApi.PublishPictureUploadRequest) request).picFilePath);

                        } else if (!response.isStatusError()) {
                            pictureResponse = response;
                            String pre_url = ((PublishPictureUploadApi.PublishPictureUploadRequest) request).picFilePath;
                            String url = response.getPicture();

                            SavedPicPath.getInstance().putUpLoadFile(pre_url, url);
                            SavedPicPath.getInstance().putPicPath(pre_url);
                            // Only the first entity whose pre_url matches is updated, so a
                            // duplicate path leaves later copies unchanged.
                            for (VideoPicPreviewEntity item : SavedPicPath.getInstance().getVideo_pic_url_list()) {
                                if (item.getPre_url().equals(pre_url)) {
                                    item.setV_url(url);
                                    break;
                                }
                            }
                        } else {
                            ToastUtil.show("图片上传失败 !");
                            Trace.log("fileUpManager up image fail");
                            SavedPicPath.getInstance().delItemByPrePic(((PublishPictureUploadApi.PublishPictureUploadRequest) request).picFilePath);

                        }

                        // Example: two pictures raise the counter to 2; the first answer lowers it
                        // to 1, and the second lowers it to 0 and reports. A non-null callback
                        // takes precedence; the weex callback is used only when none was given and
                        // forWeex is set.
                        if (pendingUploads == 0) {
                            DialogHelper.dismissProgressDialog();
                            if (callback != null) {
                                callback.onCompleteUpload(SavedPicPath.getInstance().getVideo_pic_url_list());
                            } else if (callback == null && forWeex && weexCallback != null) {
                                weexCallback.onCompleteUpload(toWeexJson(SavedPicPath.getInstance().getVideo_pic_url_list()));
                            }
                        }
                    }

                    @Override
                    public void failedResponse(int statusCode, String rawResponse, Header[] headers) {
                        super.failedResponse(statusCode, rawResponse, headers);
                        ToastUtil.show("图片上传失败 !");
                    }

                    @Override
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        handlePictureResponse(request, (PublishPictureUploadApi.PublishPictureUploadResponse) response);
                    }
                }, "");

                // Raised only after API.fetch returns, once for each picture request.
                pendingUploads++;
            }

        }
    }


    /**
     * First sends the pictures through upFile with no list callback. The loop then sends each
     * video-type entity, using its v_url as the local file path, an empty id list and 6 as the
     * third argument.
     */
    public void upFileForWeex(List<VideoPicPreviewEntity> video_pic_url) {//for weex
        forWeex = true;
        upFile(video_pic_url, null);
        if (video_pic_url.size() > 0) {
            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        }

        for (final VideoPicPreviewEntity devPicEntity : video_pic_url) {

            DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());

            // file type 1: video
            if (devPicEntity.getFile_type() == VideoPicPreviewEntity.VIDEO_TYPE) {

                PublishVideoUploadApi.PublishVideoUploadRequestV5 videoRequest
                        = new PublishVideoUploadApi.PublishVideoUploadRequestV5(devPicEntity.getV_url(), new ArrayList<Long>(), 6);

                DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());

                API.fetch(videoRequest, new APICallback<PublishVideoUploadApi.PublishVideoUploadResponseV5>() {

                    // Success finds the entity whose v_url equals the request's local path and
                    // replaces its pre_url and v_url with the response's values. It then records
                    // new v_url to local path in videoThumbs. Failure removes the entity by that
                    // local path.
                    public void handleVideoResponse(IAPIRequest request, PublishVideoUploadApi.PublishVideoUploadResponseV5 response) {

                        pendingUploads--;
                        if (response == null) {

                            ToastUtil.show("视频上传失败 !");
                            SavedPicPath.getInstance().delItemByPrePic(((PublishVideoUploadApi.PublishVideoUploadRequestV5) request).videoFilePath);
                        } else if (!response.isStatusError()) {
                            String pre_url = ((PublishVideoUploadApi.PublishVideoUploadRequestV5) request).videoFilePath;
                            String url = response.url;
                            for (VideoPicPreviewEntity item : SavedPicPath.getInstance().getVideo_pic_url_list()) {
                                if (item.getV_url().equals(pre_url)) {
                                    item.setPre_url(response.pre_url);
                                    item.setV_url(response.url);
                                    videoThumbs.put(item.getV_url(), pre_url);
                                    break;
                                }
                            }
                        } else {
                            ToastUtil.show("视频上传失败 !");
                            Trace.log("fileUpManager up video fail");
                            SavedPicPath.getInstance().delItemByPrePic(((PublishVideoUploadApi.PublishVideoUploadRequestV5) request).videoFilePath);

                        }
                        // At zero, the list is serialized and "video_local_thum" is added to each
                        // entry with a non-empty v_url. The result is delivered only if it is
                        // non-empty. A JSONException is logged and leaves result as it was.
                        if (pendingUploads == 0) {
                            DialogHelper.dismissProgressDialog();
                            if (weexCallback != null && forWeex) {
                                String result = "";
                                List<VideoPicPreviewEntity> entitys = SavedPicPath.getInstance().getVideo_pic_url_list();
                                if (!ListUtil.isEmpty(SavedPicPath.getInstance().getVideo_pic_url_list())) {
                                    try {
                                        result = JsonHelper.toJson(entitys);
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(result);
                                            JSONObject itemObj = null;
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                itemObj = jsonArray.getJSONObject(i);
                                                String v_url = itemObj.getString("v_url"); //视频
                                                if (!TextUtils.isEmpty(v_url)) {
                                                    itemObj.put("video_local_thum", videoThumbs.get(v_url));//添加本地图片
                                                }
                                            }
                                            if (!(jsonArray instanceof JSONArray)) {
                                                result = jsonArray.toString();
                                            } else {
                                                result = NBSJSONArrayInstrumentation.toString(jsonArray);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        LocalLog.log(e);
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(result)) {
                                    weexCallback.onCompleteUpload(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void failedResponse(int statusCode, String rawResponse, Header[] headers) {
                        super.failedResponse(statusCode, rawResponse, headers);
                        ToastUtil.show("视频上传失败 !");
                    }

                    @Override
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        handleVideoResponse(request, (PublishVideoUploadApi.PublishVideoUploadResponseV5) response);
                    }
                }, "");

                pendingUploads++;
            }
        }
    }

    /**
     * Clears forWeex, videoThumbs, and the SavedPicPath list and map so earlier uploads do not
     * leak into this round. It then opens a multi-select chooser limited to pickLimit items; the
     * outcome comes back later through onActivityResult.
     */
    public void uploadFile(String bucket, int pickLimit, boolean isHavePicModel, boolean isHaveCutModel, boolean isHaveGifModel) {
        forWeex = false;
        if (videoThumbs != null) {
            videoThumbs.clear();
        } else {
            videoThumbs = new HashMap<>();
        }
        this.bucket = bucket;
        SavedPicPath.getInstance().removeList();  //上传图片前要把之前保存的图片url 清空
        SavedPicPath.getInstance().removeMap();

        ChooseTakePictureMethodDialogNewStyle ctpm = new ChooseTakePictureMethodDialogNewStyle(BaseYMTApp.getApp().getCurrentActivity(), android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar,
                pickLimit, isHavePicModel, isHaveCutModel, isHaveGifModel);
        ctpm.setMultiSelect(true);
        ctpm.show(pickLimit);

    }

    public void uploadFileForWeex(String bucket, int pickLimit, boolean isHavePicModel, boolean isHaveCutModel, boolean isHaveGifModel) {
        uploadFile(bucket, pickLimit, isHavePicModel, isHaveCutModel, isHaveGifModel);
        // Set after the call because uploadFile resets forWeex to false.
        forWeex = true;
    }


    /**
     * Returns the plain JSON unchanged when it is empty or videoThumbs was never created. Example:
     * an entry with v_url "a" and videoThumbs {"a" to "b"} gains video_local_thum "b". A missing
     * map entry puts null, which org.json treats as removing the key. An entry lacking v_url makes
     * getString throw, and the method then returns the unaugmented JSON.
     */
    private String toWeexJson(List<VideoPicPreviewEntity> entitys) {
        String result = JsonHelper.toJson(entitys);
        if (TextUtils.isEmpty(result) || videoThumbs == null) {
            return result;
        }
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                String v_url = itemObj.getString("v_url");
                if (!TextUtils.isEmpty(v_url)) {
                    itemObj.put("video_local_thum", videoThumbs.get(v_url));
                }
            }
            return NBSJSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
            LocalLog.log(e);
            return result;
        }
    }

    /**
     * Receives the SavedPicPath list after every picture request has been answered, with v_url
     * filled for successes and failed items removed.
     */
    public interface UploadFileCallback {
        void onCompleteUpload(List<VideoPicPreviewEntity> list);
    }
}
