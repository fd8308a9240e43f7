/*
 * Models one live broadcast: its identity, title and cover, timing and status, audience and praise
 * counters, host profile, push and play addresses, and display flags. It also carries an opaque
 * stag object. getStag combines that object with the current stag from StagManager, so each item
 * can add its own value. toString prints every field.
 */
package com.cyrotec.app.plugin.common.entity;

import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.internet.StagManager;

import java.util.ArrayList;

public class LiveEntity {
    public long id;
    public String title;
    public String pre_img;
    public String target_url;
    public long start_time;
    public int status;
    public String live_time;
    public int view_num;
    public int online_user;
    public int customer_id;
    public int praise_count;
    public int follow_num;
    public String display_name;
    public String portrait;
    public String location_info;
    public int collect; //是否关注
    public ArrayList<Integer> user_cert_tags;
    public String live_push_url;
    public String live_play_url;
    public boolean collected; //是否显示关注
    public int show_gift; //是否显示礼物
    /**
     * Held as Object so it can take any shape. The only place it becomes a string is
     * JsonHelper.toJson inside getStag.
     */
    public Object stag;
    public int score; // 0-100之间动态变化
    public int fans_tag; //收缩状态的粉丝标签是否展示 0 或者为空 表示不展示状态
    public boolean is_auth; //认证

    /**
     * When stag is null, only StagManager.getCurrentStag() is returned; otherwise stag goes through
     * JsonHelper.toJson and is passed with that same value to StagManager.mergeStag.
     */
    public String getStag() {
        if (stag == null) {
            return StagManager.getCurrentStag();
        }
        // The argument order for the merge is the current stag first and this item's stag second.
        return StagManager.mergeStag(StagManager.getCurrentStag(), JsonHelper.toJson(stag));
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the other fields are not, so a null title
        // prints as 'null'.
        return "LiveEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", pre_img='" + pre_img + '\'' +
                ", target_url='" + target_url + '\'' +
                ", start_time=" + start_time +
                ", status=" + status +
                ", live_time='" + live_time + '\'' +
                ", view_num=" + view_num +
                ", online_user=" + online_user +
                ", customer_id=" + customer_id +
                ", praise_count=" + praise_count +
                ", follow_num=" + follow_num +
                ", display_name='" + display_name + '\'' +
                ", portrait='" + portrait + '\'' +
                ", location_info='" + location_info + '\'' +
                ", collect=" + collect +
                ", user_cert_tags=" + user_cert_tags +
                ", live_push_url='" + live_push_url + '\'' +
                ", live_play_url='" + live_play_url + '\'' +
                ", collected=" + collected +
                ", show_gift=" + show_gift +
                ", stag=" + stag +
                ", score=" + score +
                ", fans_tag=" + fans_tag +
                ", is_auth=" + is_auth +
                '}';
    }
}
