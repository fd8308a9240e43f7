/*
 * Serializable page of video results: row count, page count and total, plus page_items of
 * VideoItem entries.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVideoListEntity implements Serializable {

    public int page_row_count;
    public int page_count;
    public int total_data;
    public ArrayList<VideoItem> page_items;

    /**
     * VideoItem is an inner, non-static class, so every instance holds a reference to an enclosing
     * MyVideoListEntity.
     */
    public class VideoItem implements Serializable {

        public String url;
        public String url_type;
        public String kind;
        public String pre_url;
        public String desc;
        public String product_id;
        public String pt_id;
        public String street_id;
        public String address;

    }
}
