/*
 * Requests paged video lists. MyVideoListRequest posts page, per_page and pt_id, and
 * VideoListRequest posts ps_id, page_num and page_size. Each response wraps a nullable data
 * entity.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.MyVideoListEntity;
import com.cyrotec.app.plugin.common.entity.VideoListEntity;

public class FeigeApi {
    @Post(value = "/feige-main/intro/my_publish")
    public static class MyVideoListRequest extends YmtRequest<MyVideoListResponse> {
        /**
         * The only constructor overwrites all three fields, so these defaults apply to no instance
         * built through it.
         */
        private int page = 1;
        private int per_page = 10;
        private String pt_id = "0";  //职称id，默认0

        public MyVideoListRequest(int page, int perPage, String pt_id) {
            this.page = page;
            this.per_page = perPage;
            this.pt_id = pt_id;
        }
    }

    public static class MyVideoListResponse extends YmtResponse{
        public @Nullable
        MyVideoListEntity data;
    }

    @Post(value = "/feige-main/video/videos_list")
    public static class VideoListRequest extends YmtRequest<VideoListResponse> {
        /**
         * The same is true here. The paging keys differ from MyVideoListRequest: page_num and
         * page_size instead of page and per_page.
         */
        private int ps_id = 0;
        private int page_num = 1;
        private int page_size = 10;

        public VideoListRequest(int ps_id, int page_num, int page_size) {
            this.ps_id = ps_id;
            this.page_num = page_num;
            this.page_size = page_size;
        }
    }

    public static class VideoListResponse extends YmtResponse{
        public @Nullable
        VideoListEntity data;
    }


}
