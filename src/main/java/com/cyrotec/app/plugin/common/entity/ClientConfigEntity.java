/*
 * Holds client settings sent by the server and kept for later use: page URLs, hotline numbers,
 * splash-ad timing, banner scroll time, a chat SDK switch with its id and key, and bottom-tab and
 * floating-view configuration. It also holds tracking settings and raw ad position data. Most
 * fields are nullable or have default primitive values, so readers must handle values that are
 * missing.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.plugin.common.manager.FeedbackViewManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器通过接口下发的一些需要存储的信息
 */
public class ClientConfigEntity implements Serializable {
    public
    @Nullable
    String score_shop;
    public int banner_switch_time;//banner滚动的时间
    public int fg_update_host_version;
    public
    @Nullable
    String releasegoods_title;//我要卖
    public
    @Nullable
    String how_publish_market_paper;//如何发布行情广告？
    public
    @Nullable
    String example_txt;
    public
    @Nullable
    String example_pics;
    public
    @Nullable
    String feed_back_page;//意见反馈页面
    public
    @Nullable
    String bid_ad_service_phone;//货源服务热线
    public
    @Nullable
    String bid_ad_banner_target_url;
    /**
     * Three splash-ad settings: how long the image shows, how long to wait for the ad request, and
     * the refresh interval. The units are not stated here.
     */
    public int splash_duration;//开屏广告图片展示时间
    public int splash_wait_check;//开屏广告请求等待超时时长
    public int splash_space;//开屏广告刷新间隔
    public
    @Nullable
    String bid_ad_publish_img_url;//办报价页面发布者广告
    public
    @Nullable
    String bid_ad_other_product_url;//首页"其实还有这些产品，您也可以看一看"链接
    public
    @Nullable
    String bid_ad_commen_question_url;//首页中部"常见问题"
    public
    @Nullable
    String share_app_icon;//分享APP icon
    public
    @Nullable
    String logistics_helper_url;//物流小助手url
    public
    @Nullable
    String chat_complain_url;//聊天投诉举报url
    public
    @Nullable
    String user_card_complain_url;//用户名片投诉url

    /**
     * Starts at 1, so a newly built instance asks for initialization until the value is set to 0.
     */
    public int init_yx = 1;//网易云信是否初始化，0：不初始化，1：初始化

    /**
     * Kept in a HashSet, so checking whether an id is an official account is a single contains
     * call.
     */
    public @Nullable
    HashSet<Long> ymt_offical_ids;//官方帐号

    public @Nullable
    String yx_id;//网易云信

    public @Nullable
    String yx_key;//网易云信

    /**
     * Both display switches start at 0 unless set.
     */
    public int voice_display = 0;

    public int video_record_display = 0;


    /**
     * Kept as a raw string; whoever reads the tab configuration must parse it.
     */
    public
    @Nullable
    String main_tabs;//底部tab

    public
    @Nullable
    String identity_url;//选择身份页面

    /**
     * Hotline numbers are grouped in their own YmtCallEntity object rather than stored as separate
     * strings.
     */
    public
    @Nullable
    YmtCallEntity ymt_phones;//一些热线电话

    public
    @Nullable
    String help_center;//帮助中心

    public
    @Nullable
    String my_privileges_url;//特权

    public
    @Nullable
    String qupai_configs;//去拍配置信息

    public long online_stat_interval; // 在线专员-上报定位信息时间间隔，以毫秒区分

    public
    @Nullable
    String service_phone;//客服电话

    public
    @Nullable
    String farming_school_advice_url;//助农学堂向专家提问URL

    public
    @Nullable
    String agriculture_resource_user_tags;//助农资源专家标签

    /**
     * Floating-view settings keyed by string, each value a FeedbackViewManager.TabViewConfig.
     */
    public
    @Nullable
    Map<String, FeedbackViewManager.TabViewConfig> movable_view_config;//悬浮窗配置

    public
    @Nullable
    YaTrackConfigEntity ya_track_config_entity;//监控conf

    /**
     * Kept as an untyped JSONObject, so readers must look up its keys and types themselves.
     */
    public
    @Nullable
    JSONObject ymt_ad_position;//广告位置信息
}
