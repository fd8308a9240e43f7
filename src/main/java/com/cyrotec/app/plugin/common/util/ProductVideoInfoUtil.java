/*
 * Keeps one process-wide list of product videos and loads it page by page from the FeigeApi video
 * list request through API.fetch. requestVideos remembers the last category requested, and a
 * response is applied only if its category is still that one, so late answers for an earlier
 * category are dropped. Page 1 replaces the list and later pages append to it. The CallBack
 * receives the new page's items and then success, or failure. destroyList sets the list to null,
 * and the next add or accepted response creates a new one.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.plugin.common.api.FeigeApi;
import com.cyrotec.app.plugin.common.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductVideoInfoUtil {

    /**
     * Volatile, so a reassignment is seen by other threads; the ArrayList itself is not
     * synchronised.
     */
    @Nullable
    volatile List<VideoListEntity.VideoItem> videoList;
    private int categoryId;//当前请求的视频分类
    private int pageSize;//每页请求数量

    private ProductVideoInfoUtil() {
        AppMethodBeat.i(76636);
        videoList = new ArrayList<>();
        categoryId = 0;
        pageSize = 10;
        AppMethodBeat.o(76636);
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * only once, so a single instance is created without locking.
     */
    private static class SingletonHolder {
        private static final ProductVideoInfoUtil instance =
                new ProductVideoInfoUtil();
    }

    public static ProductVideoInfoUtil getInstance() {
        AppMethodBeat.i(76637);
        ProductVideoInfoUtil instance = SingletonHolder.instance;
        AppMethodBeat.o(76637);
        return instance;
    }

    @Nullable
    public List<VideoListEntity.VideoItem> getProductVideoList(){
        return videoList;
    }

    public void addProductVideoList(List<VideoListEntity.VideoItem> addVideoList){
        AppMethodBeat.i(76638);
        if(videoList == null){
            videoList = new ArrayList<>();
        }
        // Replaces the contents rather than appending: clear, then addAll. A null argument throws
        // from addAll.
        if(!videoList.isEmpty()){
            videoList.clear();
        }
        videoList.addAll(addVideoList);
        AppMethodBeat.o(76638);
    }

    public void requestVideos(int page, int categoryId, CallBack callBack) {
        AppMethodBeat.i(76639);
        // A new category restarts at page 1, so its first response clears the list. Example:
        // asking for page 3 of category 2 right after category 1 sends page 1.
        if(this.categoryId != categoryId){
            page = 1;
        }
        this.categoryId = categoryId;
        final int requestPage = page;
        final int requestCategoryId = categoryId;
        final CallBack requestCallback = callBack;
        // The request is asynchronous. The shared list changes only when a non-error response
        // arrives for the category that is still current.
        API.fetch(new FeigeApi.VideoListRequest(this.categoryId, page, pageSize), new APICallback<FeigeApi.VideoListResponse>() {
            @Override
            public void completedResponse(IAPIRequest apiRequest, IAPIResponse rawApiResponse) {
                AppMethodBeat.i(76634);
                handleResponse(apiRequest, (FeigeApi.VideoListResponse) rawApiResponse);
                AppMethodBeat.o(76634);
            }

            @Override
            public void handleResponse(IAPIRequest apiRequest, FeigeApi.VideoListResponse response) {
                AppMethodBeat.i(76632);
                // A successful response for a category that is no longer current matches neither
                // branch, so the CallBack gets no call at all.
                if (!response.isStatusError() && requestCategoryId == ProductVideoInfoUtil.this.categoryId) {
                    if(videoList == null){
                        videoList = new ArrayList<>();
                    }
                    // Page 1 replaces the list and later pages append to it. On a status error
                    // nothing changes and requestFailed is called.
                    if(requestPage == 1 && !videoList.isEmpty()){
                        videoList.clear();
                    }
                    videoList.addAll(response.data.page_items);

                    if(requestCallback != null){
                        requestCallback.requestResponse(response.data.page_items);
                        requestCallback.requestSucceed();
                    }
                } else if (response.isStatusError() && requestCallback != null) {
                    requestCallback.requestFailed();
                }
                AppMethodBeat.o(76632);
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] error) {
                AppMethodBeat.i(76633);
                // Runs the base handling first, then reports failure; the list is left unchanged.
                super.failedResponse(statusCode, content, error);
                if(requestCallback != null){
                    requestCallback.requestFailed();
                }
                AppMethodBeat.o(76633);
            }
        }, "");
        AppMethodBeat.o(76639);
    }

    //清空并释放videoList
    public void destroyList(){
        AppMethodBeat.i(76640);
        if(videoList != null && !videoList.isEmpty()){
            videoList.clear();
        }
        videoList = null;
        AppMethodBeat.o(76640);
    }

    public interface CallBack{
        void requestResponse(List<VideoListEntity.VideoItem> videoItems);
        void requestSucceed();
        void requestFailed();
    }

}
