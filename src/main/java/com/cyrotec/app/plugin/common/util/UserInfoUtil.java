/*
 * Keeps one process-wide list of video entries and loads it page by page from the server for a
 * channel. requestUserVideos replaces the list when loading page 0 and appends for later pages,
 * then reports through CallBack. setMvpVideoList replaces the contents directly, and destoryList
 * clears and nulls the list, which later writes recreate.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.TreasureListEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserInfoUtil {

    /**
     * Null only after destoryList, until the next setMvpVideoList or successful response.
     */
    @Nullable
    volatile List<TreasureListEntity> mvpVideoList = new ArrayList<TreasureListEntity>();
    /**
     * Last channel requested; asking for a different channel forces the request back to page 0.
     */
    private int channelId;
    private int pageSize = 10;

    private static class SingletonHolder {
        private final static UserInfoUtil instance = new UserInfoUtil();
    }

    private UserInfoUtil() {

    }

    public static UserInfoUtil getInstance() {
        return SingletonHolder.instance;
    }

    @Nullable
    public List<TreasureListEntity> getMvpVideoList() {
        return mvpVideoList;
    }

    public void setMvpVideoList(List<TreasureListEntity> list) {
        if (mvpVideoList == null) {
            mvpVideoList = new ArrayList<>();
        }
        if (!mvpVideoList.isEmpty()) {
            mvpVideoList.clear();
        }
        mvpVideoList.addAll(list);
    }

    public void requestUserVideos(int pageIndex, int channelId,CallBack callBack) {
        if (this.channelId != channelId) {
            pageIndex = 0;
        }
        this.channelId = channelId;

        // Copied into a variable the anonymous callback can capture, since pageIndex is reassigned
        // above and so is not effectively final.
        int mPageIndex = pageIndex;
        API.fetch(new UserInfoApi.GetMVPVideoListRequest(mPageIndex, channelId,pageSize), new APICallback<UserInfoApi.GetVideoChannelListResponse>() {
            @Override
            public void completedResponse(IAPIRequest req, UserInfoApi.GetVideoChannelListResponse res) {
                // On a status error requestFailed is called.
                if (!res.isStatusError()) {
                    if (mvpVideoList == null) {
                        mvpVideoList = new ArrayList<TreasureListEntity>();
                    }
                    // Page 0 starts a fresh list; other pages append to what earlier responses
                    // stored.
                    if (mPageIndex == 0 && !mvpVideoList.isEmpty()) {
                        mvpVideoList.clear();
                    }
                    mvpVideoList.addAll(res.result);

                    // requestResponse receives only the new page, and is called before
                    // requestSucceed.
                    if (callBack != null) {
                        callBack.requestResponse(res.result);
                        callBack.requestSucceed();
                    }
                } else if (callBack != null) {
                    callBack.requestFailed();
                }
            }

            @Override
            public void failedResponse(int status, String message, Header[] headers) {
                super.failedResponse(status, message, headers);
                if (callBack != null) {
                    callBack.requestFailed();
                }
            }
        }, "");

    }

    public interface CallBack {
        void requestSucceed();

        void requestFailed();

        void requestResponse(List<TreasureListEntity> response);
    }

    /**
     * getMvpVideoList returns null after this call until the list is written again.
     */
    public void destoryList(){
        if(mvpVideoList!=null&&!mvpVideoList.isEmpty()){
            mvpVideoList.clear();
        }
        mvpVideoList=null;
    }
}
