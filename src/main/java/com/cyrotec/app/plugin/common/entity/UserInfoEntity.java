package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every object held in these fields, including the SubLocationEntity,
 * VideoPicPreviewEntity, UserTitleEntity and VideoPicUploadEntity elements, must be serializable
 * too.
 */
public class UserInfoEntity implements Serializable {
    public int top_ad_pos_id;//顶部活动位置
    public int bottom_ad_pos_id;//底部活动位置

    public String credit_score;
    public long last_time_modify_usertag;//用户标签修改时间
    public int modify_usertag_time_conf;//用户标签规定的修改时间

    public List<SubLocationEntity> location_info;
    public long merchant_id;
    /**
     * Fields given "" never start null; the others without a value, including introduce and the
     * lists, start null.
     */
    public String avatar_url = "";
    public int custom_type;
    public String edit_url = "";
    public String introduce;
    public List<String> introduce_img;
    public int introduce_limit;
    public List<VideoPicPreviewEntity> introduce_video;
    public boolean is_name_auth;//是否实名
    public String nickname = "";
    public UserTitleEntity user_title;
    public List<VideoPicUploadEntity> video_img;

    public int cnt_comment;//评论数
    public int cnt_be_commented;
    public int is_open_brand = 0;//是否开通品牌专区
    public String huiyuan_default_img = "";//会员默认图片
}
