package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * Flat holder for one discovery-feed entry: live channel lists, a search config, tracking flags,
 * ad and type ids, title, icon, action link, hot words and a news block. Every field is public and
 * defaults to null, 0 or false.
 */
public class FindItem {
    @Nullable
    public List<ChannelTadItem> live_channel; //直播频道入口,老的，大图
    @Nullable
    public SearchConfigEntity search;
    /**
     * Starts false for every new item; nothing in this class ever sets it.
     */
    public boolean is_tracked = false;
    public int track;
    public int ad_id;
    @Nullable
    public String attr;
    public int type;
    @Nullable
    public List<ChannelTadItem> tab_list; //新的直播渠道列表
    @Nullable
    public String title;
    public int is_show_icon;
    @Nullable
    public String bg;
    public int is_reply_comment_btn;
    @Nullable
    public String icon;
    @Nullable
    public String action_url;
    @Nullable
    public List<HotWordEntity> hot_words;
    @Nullable
    public FindItemNews news;

    /**
     * Non-static inner class, so each FindItemNews is bound to an enclosing FindItem instance. Its
     * int fields default to 0 and its strings and list default to null.
     */
    public class FindItemNews implements Serializable {
        @Nullable
        public String hot_head;
        @Nullable
        public List<String> desc;
        public int red_dot;
        public int unread_num;
        public int hot_new;
        public int has_new;
        public int update_read;
        @Nullable
        public String update_head;
        @Nullable
        public String user_head;
    }
}
