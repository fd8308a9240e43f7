/*
 * Keeps one shared list of the user's video items. The list is filled either all at once by
 * addProductVideoList or page by page by requestVideos through API.fetch. Page 1 replaces the list
 * and later pages append to it, so pages should be requested in order starting from 1. destroyList
 * empties the list and nulls it. Both the add and request paths recreate it, but getMyVideoList
 * returns null until one of them runs.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.plugin.common.api.FeigeApi;
import com.cyrotec.app.plugin.common.entity.MyVideoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 产品管理，视频上传-用户的视频列表的单例类
 */


public class MyPublishVideoInfoUtil {
    /**
     * Null after destroyList until the next add or request recreates it.
     */
    @Nullable
    volatile List<MyVideoListEntity.VideoItem> videoList = new ArrayList<>();//我的视频列表
    /**
     * Sent as the page size on every requestVideos call; nothing in the class changes it.
     */
    private int pageSize = 10;//默认页面容量10


    private MyPublishVideoInfoUtil() {
    }

    public static MyPublishVideoInfoUtil getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final MyPublishVideoInfoUtil instance = new MyPublishVideoInfoUtil();
    }

    /**
     * @return 拿视频列表
     */
    @Nullable
    public List<MyVideoListEntity.VideoItem> getMyVideoList() {
        return videoList;
    }

    /**
     * 加入视频
     *
     * @param videos 视频列表
     */
    public void addProductVideoList(List<MyVideoListEntity.VideoItem> videos) {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        // Replaces rather than appends: the old contents are dropped before the new videos are
        // added.
        if (!videoList.isEmpty()) {
            videoList.clear();
        }
        videoList.addAll(videos);
    }

    public interface CallBack {
        void requestResponse(List<MyVideoListEntity.VideoItem> data);

        void requestSucceed();

        void requestFailed();
    }

    public void requestVideos(final int pageNumber, String sort, final CallBack callBack) {
        API.fetch(new FeigeApi.MyVideoListRequest(pageNumber, pageSize, sort), new APICallback<FeigeApi.MyVideoListResponse>() {
            @Override
            public void completedResponse(IAPIRequest taskRequest, FeigeApi.MyVideoListResponse taskResult) {
                // On a status error the list is left untouched and requestFailed is called.
                if (!taskResult.isStatusError()) {
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    // Page 1 starts a fresh list and any other page number appends, so pages 1
                    // then 2 of size 10 give up to 20 items.
                    if (pageNumber == 1 && !videoList.isEmpty()) {
                        videoList.clear();
                    }
                    videoList.addAll(taskResult.data.page_items);
                    if (callBack != null) {
                        // The callback receives only this page's items, not the accumulated list,
                        // and requestSucceed always follows requestResponse.
                        callBack.requestResponse(taskResult.data.page_items);
                        callBack.requestSucceed();
                    }
                } else if (callBack != null) {
                    callBack.requestFailed();
                }
            }

            @Override
            public void failedResponse(int i, String s, Header[] headers) {
                // A network-level failure leaves the list exactly as it was.
                super.failedResponse(i, s, headers);
                if (callBack != null) {
                    callBack.requestFailed();
                }
            }
        }, "");
    }

    /**
     * 销毁视频单例对象的数据
     */
    public void destroyList() {
        if (videoList != null && !videoList.isEmpty()) {
            videoList.clear();
        }
        this.videoList = null;
    }

}
