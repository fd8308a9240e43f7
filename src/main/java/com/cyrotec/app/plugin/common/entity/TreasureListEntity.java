/*
 * Feed entry with author, media, counters, tags, nested entries, live and download data, whose
 * identity is its dynamic_id alone. equals and hashCode both go through getDynamicId, which parses
 * dynamic_id as a BigDecimal and prints it in plain form. Ids written differently but with the
 * same plain form, such as "007" and "7", therefore count as equal and hash alike. dynamic_id
 * starts as "0", so an entry that never sets it still parses.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 藏塑干货信息流
 */
public class TreasureListEntity extends YaTrackEntity implements Serializable {
    public String dynamic_id = "0";
    @Nullable
    public String customer_id;
    @Nullable
    public String nick_name;
    @Nullable
    public String avatar_url;
    public int height;
    public int width;
    @Nullable
    public String pic;
    @Nullable
    public String read_count;
    @Nullable
    public String tag_name;
    @Nullable
    public String tag_icon;
    @Nullable
    public String icon_url;
    @Nullable
    public String content; // 不需要翻译
    @Nullable
    public String style;
    @Nullable
    public String title;
    @Nullable
    public String desc;
    @Nullable
    public List<VideoPicUploadEntity> video;
    @Nullable
    public String target_url;
    public int check_time;
    public int comment_num;
    public int support;
    public int is_buyout;
    public int is_buy;
    public int is_praise;
    public int share_num;
    public int collect;
    @Nullable
    public List<String> img;
    @Nullable
    public List<TreasureTagItemEntity> tag_list;
    @Nullable
    public List<TreasureListEntity> list; // 常用交易方 列表信息
    public int info_user_count; // 常用交易方 显示type
    @Nullable
    public String target_text;
    @Nullable
    public List<TreasureCommentEntity> info_list; // 问题title列表信息
    @Nullable
    public String location;
    @Nullable
    public String location_target_url;
    /**
     * Starts at -1 rather than 0.
     */
    public int shop_level = -1;
    @Nullable
    public VideoLiveInfoEntity live_info;//直播入口信息
    @Nullable
    public BusinessIconEntity channel_icon;
    @Nullable
    public BusinessIconEntity business_icon;
    @Nullable
    public List<Integer> shop_marker_tags;//需要用到的标签 type数组
    @Nullable
    public ApkDownLoadEntity download_info;//蒲藤下载信息
    @Nullable
    public String time;

    @Override
    public boolean equals(Object obj) {
        TreasureListEntity entity = (TreasureListEntity) obj;
        return (getDynamicId().equals(entity.getDynamicId()));
    }

    @Override
    public int hashCode() {
        return getDynamicId().hashCode();
    }

    public String getDynamicId() {
        // toPlainString drops exponent notation, so "1E+3" gives "1000", and leading zeros vanish,
        // so "007" gives "7". Scale is kept, so "1.0" and "1.00" give different strings and are
        // not equal. A value BigDecimal cannot parse throws NumberFormatException.
        return new BigDecimal(dynamic_id).toPlainString();
    }
}
