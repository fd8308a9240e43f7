/*
 * One post in a feed list, carrying its author, content, media, counters and display style on top
 * of YaTrackEntity. Both equals and hashCode derive from id: equals compares the decimal text of
 * id, and hashCode hashes that same text. As a result, two items with the same id match in sets
 * and in list lookups.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class NewFramerListEntity extends YaTrackEntity implements Serializable {
    public long id;             // 动态文章 Id
    public long customer_id;    // 客户id
    public long created_time;   // 动态文章创建时间（时间戳）
    public String content;      // 文章内容
    public String avatar_url;      // 客户头像
    public String location;     // 位置信息
    public String usercard_url; // 名片链接
    public ImageUrlEntity niuren_tag_url;   // 牛人认证标签图标
    public String v_tag_url;    // V认证标签图标
    public String cover_img;    // 图片链接
    public long is_video;       // 是否是图片还是视频 1-视频 0- 空或图片
    public float distance;      // 动态文章至当前定位的距离
    public long clap_num;       // 点赞数（弃用）
    public long clap_count;     // 点赞数（新）
    public long collect;        // 收藏数（弃用）
    public long comment_num;    // 评论数（新）
    public long share_num;      // 转发数（弃用）
    public long show_count; // 展示数
    public List<VideoPicUploadEntity> video;    //视频地址
    public String add_focus;    // 是否关注此个客户（{0: '未关注', 1: '已关注',}，移动端做弃用处理）
    public long img_width;      // 图片或者视频宽度
    public long img_height;     // 图片或者视频高度
    public String target_url;   //行情动态详情页面的跳转URL
    public String style;        //显示行情动态的样式

    @Override
    public boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof NewFramerListEntity)) {
            return false;
        }
        NewFramerListEntity newFramerListEntity = (NewFramerListEntity) obj;
        return this.getDynamicId().equals(newFramerListEntity.getDynamicId());
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.id).hashCode();
    }

    /**
     * new BigDecimal(long) is exact, so toPlainString gives the plain decimal digits. For example,
     * id 1234567890123 yields "1234567890123", the same text that String.valueOf produces for
     * hashCode.
     */
    public String getDynamicId() {
        BigDecimal bigDecimal = new BigDecimal(id);
        return bigDecimal.toPlainString();
    }
}
