/*
 * Business circle feed entry carrying author, content, media, counters, tag id lists, buttons,
 * forward and live data, plus a nested source entry. equals matches on id when the argument's id
 * has non-blank text, and otherwise on the pair of dynamic_id and customer_id; hashCode stays
 * constant so that both routes agree with it. getStag merges the current StagManager stag with
 * this entry's own stag object.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.internet.StagManager;
import com.cyrotec.app.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class UserBusinessCircleEntity extends YaTrackEntity {
    @Nullable
    public String id; // 动态id
    @Nullable
    public String customer_id; // 也可以用来跳转
    @Nullable
    public String target_url; // 买家不为空，跳转到用户独立页用
    @Nullable
    public String avatar_url;
    public int db_id;
    @Nullable
    public String nick_name; // 姓名
    @Nullable
    public String type; // 身份
    @Nullable
    public String title;
    @Nullable
    public String content;
    @Nullable
    public String dynamic_id; //旧动态id
    public int comment_num; // 评论数
    @Nullable
    public List<String> img; // 图片
    @Nullable
    public List<VideoPicPreviewEntity> video; // 视频
    @Nullable
    public String share_content;
    public int view_num; // 浏览数
    public int check_time; // 浏览数,爆款模块使用
    public int support;
    public int collect;
    public int status = 1;
    public boolean is_tracked_brow = false;
    @Nullable
    public String style;
    public boolean collected = false;
    public long start_time;
    public int collect_count;
    public int online_user;
    @Nullable
    public String sku_price;
    @Nullable
    public String hot_buy_url;
    @Nullable
    public String hot_popup_action;
    @Nullable
    public List<UserBusinessCircleTabEntity> table_list;
    @Nullable
    public List<LiveBannerEntity> banner_list;
    @Nullable
    public String detail_text;
    @Nullable
    public ArrayList<BusinessCircleCommentEntity> comment;
    @Nullable
    public ArrayList<Integer> dynamic_ad_tags;
    @Nullable
    public ArrayList<Integer> user_news_tags;
    @Nullable
    public ArrayList<Integer> user_cert_tags;
    @Nullable
    public ArrayList<Integer> user_privilege_tags;
    @Nullable
    public ArrayList<Integer> user_medal_tags;
    @Nullable
    public String share_btn;
    /**
     * Typed as Object, so no structure is assumed here; getStag is its only reader in this class.
     */
    @Nullable
    public Object stag;
    @Nullable
    public String time;
    @Nullable
    public List<UserBusinessCircleArticleListEntity> article_list;


    @Override
    public boolean equals(Object obj) {
        // The cast comes before the null test, and casting null succeeds, so a null argument
        // reaches the entity != null checks below and yields false.
        UserBusinessCircleEntity entity = (UserBusinessCircleEntity) obj;
        boolean ret = false;
        // First route: the argument's id must be non-empty, not only whitespace, and equal to this
        // id. Example: ids "12" and "12" give true, while an id of " " fails the trim test and
        // falls through to the pair route.
        if (entity != null && !TextUtils.isEmpty(entity.id) && !"".equals(entity.id.trim()) && entity.id.equals(id)) {
            ret = true;
        } else if (entity != null && !TextUtils.isEmpty(entity.dynamic_id) && !TextUtils.isEmpty(entity.customer_id)) {
            ret = !TextUtils.isEmpty(entity.dynamic_id) && !TextUtils.isEmpty(entity.customer_id)
                    && entity.dynamic_id.equals(dynamic_id) && entity.customer_id.equals(customer_id);
        }
        // Stays false when neither route applies, such as when the argument has a blank id and no
        // dynamic_id.
        return ret;
    }

    /**
     * Entries equal through the id or through the dynamic_id and customer_id pair must hash alike,
     * and one entry can match others through either, so every entry hashes the same.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Nullable
    public String icon_target_url;

    public int is_virtual = 0;//0:非虚拟发布微动态，1：虚拟发布微动态
    @Nullable
    public List<FollowCustomerInfoEntity> recommend_follow_list;
    @Nullable
    public Object extra;
    @Nullable
    public ImageButtonEntity dynamic_button;
    @Nullable
    public String location;

    @Nullable
    public String source_name;//转发源名称
    @Nullable
    public String source_url;//转发源跳转地址
    public int forward_count;//转发量
    public int is_praise = 0;
    @Nullable
    public String tag_text;
    @Nullable
    public String tag_url;
    @Nullable
    public ImageButtonEntity live_button;
    public int can_call = 0;
    @Nullable
    public String url;
    @Nullable
    public String buy_btn;
    public int hot_status;
    public int hot_red_dot;
    @Nullable
    public String stag_url_remove_focus;
    @Nullable public String stag_url_add_focus;
    @Nullable public String stag_url_comment;
    @Nullable public String stag_url_usercard;
    public int show_contract_bar = 0;
    @Nullable public QuickBuyEntity buy_hot;
    @Nullable public ForwardInfoEntity forward_info;
    @Nullable public List<BCForwardEntity> forward_list;
    public int layout_type = 0;
    /**
     * Without stag, returns StagManager.getCurrentStag() unchanged. Otherwise passes that value and stag,
     * converted by JsonHelper.toJson, to StagManager.mergeStag.
     */
    public String getStag() {
        if (stag == null) {
            return StagManager.getCurrentStag();
        } else {
            // The current stag is fetched anew on each call, so two calls can return different
            // results if it changes between them.
            return StagManager.mergeStag(StagManager.getCurrentStag(), JsonHelper.toJson(stag));
        }
    }

    @Nullable
    public String area_title;
    @Nullable
    public String auth_url; //买家认证
    @Nullable public String from; // 商机来源
    @Nullable public String my_tip;
    @Nullable public String pid;
    @Nullable public String origin_dynamic_id;
    @Nullable
    public String in_a_word; //商家认证
    @Nullable
    public String forward_dynamic_id;
    /**
     * The same class nested, so an entry can hold another entry as its source; equals and hashCode
     * ignore it.
     */
    @Nullable
    public UserBusinessCircleEntity source_info;
}
