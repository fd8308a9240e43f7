/*
 * Uploads local video files to the server and keeps track of pending uploads in one process-wide
 * instance. uploadVideoFile records each video in an in-memory map keyed by path and in a list
 * saved as JSON in AppPreferences. If the network type allows, it then posts the video
 * asynchronously. A successful response removes the video from both stores and copies the file
 * under the server's file name, while an error response triggers a bounded retry.
 * traversalUploadVideo sends pending videos again, from memory or, after a restart, from the saved
 * list. The static page_from chooses the request type.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.AudioApi;
import com.cyrotec.app.plugin.common.api.PublishVideoUploadApi;
import com.cyrotec.app.plugin.common.entity.UploadVideoEntityV5;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传视频
 */
@NBSInstrumented
public class UploadVideoManagerV5 {
    /**
     * When page_from equals this value, uploadVideoFile sends UserVideoUploadRequestV5 instead of
     * PublishVideoUploadRequestV5.
     */
    public static String USER_PAGE = "from_user_info_edit_page";
    /**
     * Static and shared by every caller. The constructor, getInstance and setPageFrom all
     * overwrite it, so the last writer decides the request type of later uploads.
     */
    public static String page_from;
    private static UploadVideoManagerV5 instance;
    private ArrayList<UploadVideoEntityV5> retryVideos;

    /**
     * Videos accepted during this process, deduplicated by filePath. It only decides whether a
     * video is appended to the saved list.
     */
    private List<UploadVideoEntityV5> uploadList;
    /**
     * Keyed by filePath. An entry is removed only after a successful asynchronous upload, and
     * traversalUploadVideo prefers this map when it is non-empty.
     */
    Map<String, UploadVideoEntityV5> videoCache;
    /**
     * In-memory copy of the saved JSON list. It stays null until loadCache runs, and stays null
     * afterwards if Gson yields null for the stored string.
     */
    private @Nullable
    ArrayList cachedVideos;


    private int uploadState = 1;

    public UploadVideoManagerV5(String page_from) {
        UploadVideoManagerV5.page_from = page_from;
        videoCache = new HashMap<>();
        uploadList = new ArrayList<>();
        retryVideos = new ArrayList<>();
    }

    /**
     * The first call builds the instance. Every later call only overwrites page_from, so
     * getInstance() with no argument sets it to null and later uploads use the publish request.
     */
    public static UploadVideoManagerV5 getInstance(String page_from) {
        if (null == instance) {
            instance = new UploadVideoManagerV5(page_from);
        } else {
            UploadVideoManagerV5.page_from = page_from;
        }
        return instance;
    }

    public static UploadVideoManagerV5 getInstance() {
        return getInstance(null);
    }

    /**
     * The saved list is read at most once. After cachedVideos is non-null, later calls return at
     * once, so changes made to the preference elsewhere are not seen.
     */
    private void loadCache() {
        if (null != cachedVideos) {
            return;
        }

        cachedVideos = new Gson().fromJson(AppPreferences.getInstance().getUploadVideos(),
                new TypeToken<ArrayList<UploadVideoEntityV5>>() {
                }.getType());
    }

    /**
     * 将视频路径信息放进缓存
     */
    private void cacheVideo(UploadVideoEntityV5 video) {
        // Skips a video already in the saved list according to the entity's equals. Otherwise
        // addToUploadList applies its own filePath check.
        loadCache();

        if (null == cachedVideos) {
            addToUploadList(video);
        } else if (!cachedVideos.contains(video)) {
            addToUploadList(video);
        }
    }

    private void addToUploadList(UploadVideoEntityV5 video) {
        boolean canAdd = true;
        // Duplicates are detected by filePath only. The loop keeps running after a match, but the
        // outcome is the same.
        for (UploadVideoEntityV5 videoEntity : uploadList) {
            if (videoEntity.filePath.equals(video.filePath)) {
                canAdd = false;
            }
        }
        if (canAdd) {
            uploadList.add(video);
            loadCache();
            if (null == cachedVideos) {
                cachedVideos = new ArrayList();
            }
            cachedVideos.add(video);
            // The whole list is serialized again and written back on each addition.
            AppPreferences.getInstance().setUploadVideos(new Gson().toJson(cachedVideos));
        }
    }


    /**
     * 从本地持久化缓存中移除该视频
     */
    final void removeFromCache(UploadVideoEntityV5 video) {
        // Removes every saved entry with the same filePath, then rewrites the preference with the
        // remaining list.
        loadCache();

        if (null != cachedVideos) {
            // XXX 处理并发
            Iterator<UploadVideoEntityV5> it = cachedVideos.iterator();
            while (it.hasNext()) {
                UploadVideoEntityV5 uv = it.next();
                if (uv.filePath.equals(video.filePath)) {
                    it.remove();
                }
            }

            // FIXME sync
            AppPreferences.getInstance().setUploadVideos(new Gson().toJson(cachedVideos));
        }
    }

    /**
     * The first entity stored for a path wins, and later entities with the same path are ignored.
     */
    public void saveVdieoPath2Cache(UploadVideoEntityV5 v) {

        if (null != videoCache && !videoCache.containsKey(v.filePath)) {
            videoCache.put(v.filePath, v);
        }
    }


    /**
     * 异步接口
     *
     * @param v
     */
    public void uploadVideoFile(final UploadVideoEntityV5 v) {
        // A null entity or a missing file returns silently, without caching anything.
        if (null == v || !(new File(v.filePath).exists())) {
            return;
        }
        saveVdieoPath2Cache(v);
        //保存在本地
        cacheVideo(v);

        //如果当前网络不允许上传, 请求终止
        if (!isNetworkAllowed(YmtPluginApp.getInstance())) {
            return;
        }

        // The request type is chosen from page_from at the moment of the call. The outcome is
        // handled in receivedResponse, and completedResponse does nothing.
        API.fetch(USER_PAGE.equals(page_from) ? new PublishVideoUploadApi.UserVideoUploadRequestV5(v.filePath, v.ids,v.data_type) : new PublishVideoUploadApi.PublishVideoUploadRequestV5(v.filePath, v.ids,v.data_type), new IAPICallback() {
            @Override
            public void completedResponse(IAPIRequest iapiRequest, DataResponse dataResponse) {

            }

            @Override
            public void receivedResponse(IAPIRequest iapiRequest, DataResponse dataResponse) {
                PublishVideoUploadApi.PublishVideoUploadResponseV5 responseData = null;
                try {
                    // If responseData is not the expected class, it is converted through a JSON
                    // round trip into PublishVideoUploadResponseV5.
                    responseData = (PublishVideoUploadApi.PublishVideoUploadResponseV5) dataResponse.responseData;
                } catch (ClassCastException e) {
                    LocalLog.log(e);
                    responseData = JsonHelper.fromJson(JsonHelper.toJson(dataResponse.responseData), PublishVideoUploadApi.PublishVideoUploadResponseV5.class);
                }
                String resultPath = null;
                String preRul = null;

                // Retry trace with uploadFailedAttempCount starting at 1: the first failure sets
                // it to 2 and retries, the second sets it to 3 and retries, and the third resets
                // it to 1 and stops. That gives two retries, each of which repeats the file and
                // network checks.
                if (responseData == null || responseData.isStatusError()) {
                    if (v.uploadFailedAttempCount < 3) {
                        v.uploadFailedAttempCount++;
                        uploadVideoFile(v);
                    } else {
                        //reset
                        v.uploadFailedAttempCount = 1;
                    }

                } else {
                    resultPath = responseData.saved_url;
                    preRul = responseData.pre_url;
                    String url = responseData.url;
                    //判断请求返回的结果
                    //先从内存缓存中移出视频
                    videoCache.remove(v.filePath);
                    //接着从本地持久化中移出
                    removeFromCache(v);
                    v.uploadFailedAttempCount = 1;
                    if (!TextUtils.isEmpty(url)) {

                        // The file name is the text after the last '/'. For example, "a/b/abc.mp4"
                        // gives "abc.mp4", and a url without '/' is used whole.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        File file = new File(v.filePath);
                        if (file.exists()) {
                            try {
                                // The copy is placed next to the source file and is skipped if a
                                // file of that name already exists, so an earlier copy is never
                                // overwritten.
                                File destFile = new File(file.getParent() + "/" + fileName);
                                if (!destFile.exists()) {
                                    // 目标文件不存在时才进行copy.
                                    FileStorageUtil.copyFile(new FileInputStream(file), destFile);    //copy一份, 以服务端返回的文件名命名
                                }
                            } catch (FileNotFoundException e) {
                                LocalLog.log(e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        return;
                    }
                    // Only for the user page, a preview entity is built from pre_url and url.
                    if (USER_PAGE.equals(page_from)) {
                                 VideoPicPreviewEntity videoPicPreviewEntity = new VideoPicPreviewEntity();
                                 videoPicPreviewEntity.setPre_url(preRul);
                                 videoPicPreviewEntity.setV_url(url);
                             }

                }


            }
        }, "");
    }


    /**
     * 同步接口
     *
     * @param v
     * @return
     */
    @Nullable
    public String uploadVideoFileSynchronized(final UploadVideoEntityV5 v) {
        // Unlike the asynchronous path, this touches neither cache, skips the network check, and
        // always sends the publish request regardless of page_from.
        if (!(new File(v.filePath).exists())) {
            return null;
        }

        // 进行uoload 同步 同步 同步
        DataResponse dataResponse = API.fetchDataSync(new PublishVideoUploadApi.PublishVideoUploadRequestV5(v.filePath, v.ids,v.data_type), "");
        // A result requires both the response success flag and a non-error status. Every other
        // outcome falls through to null.
        if (null != dataResponse && dataResponse.success) {
            PublishVideoUploadApi.PublishVideoUploadResponseV5 uploadResponse = (PublishVideoUploadApi.PublishVideoUploadResponseV5) dataResponse.responseData;
            if (null != uploadResponse && !uploadResponse.isStatusError()) {
                try {
                    // Uses the same naming rule as the asynchronous path. Any exception here, such
                    // as a null url, is logged and returns null.
                    String uploadFileName = uploadResponse.url.substring(uploadResponse.url.lastIndexOf("/") + 1);
                    File file = new File(v.filePath);
                    if (file.exists()) {
                        try {
                            File destFile = new File(file.getParent() + "/" + uploadFileName);
                            if (!destFile.exists()) {
                                // 目标文件不存在时才进行copy.
                                FileStorageUtil.copyFile(new FileInputStream(file), destFile);    //copy一份, 以服务端返回的文件名命名
                            }
                        } catch (FileNotFoundException e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }
                    }
                    // Result format is url followed by "&&" and then pre_url, for example
                    // "a/x.mp4&&a/x.jpg".
                    String videoUrl_preUrl = uploadResponse.url + "&&" + uploadResponse.pre_url;
                    return videoUrl_preUrl;
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                    return null;
                }
            }
        }
        //上传失败返回null
        return null;
    }

    /**
     * 遍历本地缓存视频进行上传(内存里面有就用内存里面的)
     *
     * @param context
     */
    public void traversalUploadVideo(Context context) {
        // 有内存缓存中上传内存缓存中的
        if (null != videoCache && videoCache.size() != 0) {
            // Uses the memory map whenever it is non-empty. The saved list is consulted only when
            // the map is empty. Each uploadVideoFile call caches again, but the path checks
            // prevent duplicates.
            for (Map.Entry<String, UploadVideoEntityV5> entry : videoCache.entrySet()) {
                uploadVideoFile(entry.getValue());
            }
        } else {
            // 一 只有本地缓存中的
            loadCache();
            if (null != cachedVideos && cachedVideos.size() > 0) {
                for (UploadVideoEntityV5 uv : (ArrayList<UploadVideoEntityV5>) cachedVideos) {
                    uploadVideoFile(uv);
                }
            }
        }
    }


    private boolean isNetworkAllowed(Context context) {
        int nCurrentNetWork = NetUtil.getNetworkType(context);

        // 仅在网络类型为4或3时允许上传
        if (4 == nCurrentNetWork || 3 == nCurrentNetWork) {
            return true;
        }

        return false;
    }

    public void setPageFrom(String from) {
        // Writes the same static field that getInstance updates.
        this.page_from = from;//修改上传来源页面
    }


    /**
     * Sends a VoiceUploadRequest carrying the customer id, duration and timestamp. If the file is
     * missing, nothing is sent and the listener is never called.
     */
    public void uploadImageFile(final String filePath, final String duration, final String timeStamp, final AudioUploadListener listener) {
        if (new File(filePath).exists()) {
            AudioApi.VoiceUploadRequest request = new AudioApi.VoiceUploadRequest(filePath);
            request.customer_id = UserInfoManager.getInstance().getCustomerId() + "";
            request.duration=duration;
            request.timeStamp=timeStamp;
            API.fetch(request, new IAPICallback() {
                @Override
                public void receivedResponse(IAPIRequest iapiRequest, DataResponse dataResponse) {
                }

                @Override
                public void completedResponse(IAPIRequest iapiRequest, DataResponse dataResponse) {
                    // The outcome is reported here rather than in receivedResponse. onSuccess
                    // fires only for a successful VoiceUploadRequest, every other case gets
                    // onFail, and a null listener is skipped.
                    if (iapiRequest instanceof AudioApi.VoiceUploadRequest) {//如果返回的是语音上传接口请求
                        if (dataResponse.success) {
                            if (listener!=null) listener.onSuccess(iapiRequest,dataResponse);
                        }else {
                            if (listener!=null) listener.onFail(iapiRequest);
                        }
                    }else {
                        if (listener!=null) listener.onFail(iapiRequest);
                    }
                }
            }, "");
        }
    }

    public interface AudioUploadListener {
        void onSuccess(IAPIRequest iapiRequest,DataResponse dataResponse);
        void onFail(IAPIRequest iapiRequest);

    }


}
