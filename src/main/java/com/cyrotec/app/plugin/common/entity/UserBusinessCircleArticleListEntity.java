/*
 * Article entry in a business circle list: ids, title, author name, comment and view counts,
 * images, videos and a stag object of any type.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.List;

public class UserBusinessCircleArticleListEntity extends YaTrackEntity {
    @Nullable
    public String id; // 动态id
    @Nullable
    public String target_url;
    @Nullable
    public String title; // 标题
    @Nullable
    public String nick_name; // 姓名
    public int comment_num; // 评论数
    @Nullable
    public List<String> img; // 图片
    @Nullable
    public List<VideoPicPreviewEntity> video; // 视频
    @Nullable
    public String dynamic_id; // 旧动态id
    @Nullable
    public Object stag;
    public int check_time;// 浏览量
}
