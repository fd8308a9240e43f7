/*
 * Holds one page of a paged video listing: paging counters plus the list of video items on that
 * page, all marked Serializable.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoListEntity implements Serializable {
    public int curr_page;
    public int page_count;
    public int page_row_count;//总数量
    public int page_size;
    public int pages;
    public ArrayList<VideoItem> page_items;

    /**
     * VideoItem is a non-static inner class, so each instance needs an enclosing VideoListEntity.
     */
    public class VideoItem implements Serializable {
        public String created_at;
        public String customer_id;
        public String title;
        public String desc;
        public String location;
        public String preview_url;
        public String pt_id;
        public String user_portrait;
        public String video_url;
        public String kind;
    }

}
