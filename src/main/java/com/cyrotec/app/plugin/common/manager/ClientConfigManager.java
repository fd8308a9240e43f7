/*
 * Keeps the parsed "client_config" section of the universal config in one static
 * ClientConfigEntity and serves its fields through static getters, each with a fallback for when
 * the entity or field is missing. getInstance creates the singleton, registers it on RxEvents so
 * onConfigUpdate receives "universal_config_update", and loads the entity if it is still null.
 * Each load ends with saveConfigInfoPrefs, which copies selected values into preferences. Until
 * getInstance or an update has loaded the entity, every getter returns its default.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.ClientConfigEntity;
import com.cyrotec.app.plugin.common.entity.YaTrackConfigEntity;
import com.cyrotec.app.plugin.common.entity.YmtCallEntity;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class ClientConfigManager {
	/**
	 * Shared by all getters. It is null until the first successful load, and each update replaces
	 * it whole.
	 */
	private static ClientConfigEntity clientConfigEntity;
    private static ClientConfigManager instance;

	/**
	 * Returned by getYMT_TEL when there is no entity or its service_phone is empty.
	 */
	private static final String defaultServicePhone = "4000000000";
	public static final String QUPAI_CONFIGS = "320x240x8x2";
	private static final String YMT_TEL_KEY = "ymt_tel";
	private static final String YX_ID_KEY = "yx_id";
	private static final String YX_KEY_KEY = "yx_key";
	private static final String YX_INIT_KEY = "yx_init";
	private static final String ONLINE_STAT_INTERVAL_KEY = "online_stat_interval";

    /**
     * 帮助中心
     */
    public static final String DEFAULT_HELP_CENTER_URL = "http://zixun.farmmarket.example/jczx/47_1.html?no_head=1";
    /**
     * 积分商城
     */
    public static final String DEFAULT_CREDITS_SHOP_URL = "http://www.account.farmmarket.example/score/appmall/mall?from=ucenter&no_head=1";
    /**
     * 物流助手
     */
    public static final String DEFAULT_LOGISTICS_HELPER_URL = BaseYMTApp.getApp().isDebug() ? "http://app.dev.farmtrade.example/wuliu" : "http://app.farmtrade.example/wuliu";

    /**
     * Evaluated at class initialisation, so BaseYMTApp.getApp() must already return the app before
     * this class is first touched.
     */
    public static final String DEFAULT_SHARE_APP_ICON = BaseYMTApp.getApp().isDebug() ? "http://appstatic.dev.farmtrade.example/app/img/share/app_icon.png" : "http://s2.farmtrade.example/app/img/share/app_icon.png";

    /**
     * Picked once at class load with YmtPluginApp.DEBUG(), not with BaseYMTApp.isDebug() as the
     * other defaults are.
     */
    public static final String MY_PRIVILEGES_URL = YmtPluginApp.DEBUG() ? "http://qa04.farmtrade.example/store/call/init.json?id=index_myvip" : "http://www.account.farmmarket.example/store/call/init.json?id=index_myvip";
    /** 农资用户标签 */
    public static final String AGRICULTURE_RESOURCE_USER_TAGS = "40,41,42";
    public static final String IDENTITY_URL = "http://www.account.farmmarket.example/identity/auth/index.json";
    /**
     * Five tab labels joined with '|'. getMainTabs returns this string when the config has no
     * main_tabs.
     */
    public static final String DEFAULT_MAIN_TABS = "我要买" + "|" + "我要卖" + "|" + "生意圈" + "|" + "聊一聊" + "|" + "我的";


    /**
     * Only the first call creates and binds the instance. Every call retries the load while the
     * entity is null, so a config that arrives later is picked up on a later call.
     */
    public static ClientConfigManager getInstance() {
        if (instance == null) {
            instance = new ClientConfigManager();
            // Registers the instance with the bus so its @Receive method is reached through the
            // generated EventBinder.
            RxEvents.getInstance().binding(instance);
        }
        String ymtConfig = UniversalConfigManager.getInstance().getYmtConfig(
                "client_config");

        // Loads only while the entity is null. Once it is set, fresh values arrive through
        // onConfigUpdate and not through here.
        if (clientConfigEntity == null && !TextUtils.isEmpty(ymtConfig)) {
            clientConfigEntity = UniversalConfigManager.getInstance().getYmtConfigObj("client_config", ClientConfigEntity.class);
            saveConfigInfoPrefs();
        }
        return instance;
    }

    /**
     * The tag must match the one the EventBinder subscribes to, or updates never arrive. The JSON
     * payload is ignored, and the config is read again from UniversalConfigManager.
     */
    @Receive(tag = "universal_config_update")
    protected void onConfigUpdate(JSONObject json) {
        try {
            String ymtConfig = UniversalConfigManager.getInstance().getYmtConfig(
                    "client_config");

            // An empty config string keeps the previous entity and preferences unchanged.
            if (!TextUtils.isEmpty(ymtConfig)) {
                clientConfigEntity = UniversalConfigManager
                        .getInstance()
                        .getYmtConfigObj(
                                "client_config",
                                ClientConfigEntity.class);
                saveConfigInfoPrefs();
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

	@Nullable
	public static String howPublishMarketPaper(){
		return clientConfigEntity != null ? clientConfigEntity.how_publish_market_paper : null;
	}

    /**
     * Reads through the getters, so their fallbacks are what get stored when the entity is null.
     * For example, the default phone number is stored when there is no entity, and 5 is stored as
     * the online interval.
     */
    public static void saveConfigInfoPrefs() {
		AppPreferences.getInstance().setYmtTel(getYMT_TEL());
		AppPreferences.getInstance().setYxInit(getYx_init());
		AppPreferences.getInstance().setOnlineStatInterval(getOnline_stat_interval());
		AppPreferences.getInstance().setYxKey(getYx_key());
		AppPreferences.getInstance().setYxId(getYx_id());
		AppPreferences.getInstance().setSplashSpace(getSplashSpace());
		AppPreferences.getInstance().setSplashDuration(getSplashDuration());
		setSplashCheckWait(getSplashCheckWait());
		setExamplePics(getExamplePics());
		setExampleText(getExampleText());
    }


	/**
	 * commit() writes synchronously on the calling thread.
	 */
	public static void setSplashCheckWait(int value){
		AppPreferences.getInstance().getSharedPreferences().edit().putInt("key_splash_check_wait", value).commit();
	}

	public static void setExampleText(String value){
		AppPreferences.getInstance().getSharedPreferences().edit().putString("key_example_text", value).commit();
	}

	public static void setExamplePics(String value){
		AppPreferences.getInstance().getSharedPreferences().edit().putString("key_example_pics", value).commit();
	}

	public static int getSplashSpace(){
		return clientConfigEntity != null ? clientConfigEntity.splash_space : 0;
	}


	/**
	 * Falls back to 1000 when no config is loaded.
	 */
	public static int getSplashCheckWait(){
		return clientConfigEntity != null ? clientConfigEntity.splash_wait_check : 1000;
	}

	/**
	 * 获取追踪的相关配置
	 */
	@Nullable
	public static YaTrackConfigEntity getYaTrackConfigEntity(){
		return clientConfigEntity != null ? clientConfigEntity.ya_track_config_entity : null;
	}

	/**
	 * 获取广告位
	 */
	@Nullable
	public static JSONObject getAdPosition(){
		return clientConfigEntity != null ? clientConfigEntity.ymt_ad_position : null;
	}

	/**
	 * 获取发布标题
	 */
	@Nullable
	public static String getReleasegoodsTitle(){
		return clientConfigEntity != null ? clientConfigEntity.releasegoods_title : null;
	}

	/**
	 * 是否显示视频录制按钮
	 */
	public static boolean getVideoRecordSwitch(){
		// Only a value of exactly 1 turns the switch on. Any other value, or no entity, gives
		// false.
		return clientConfigEntity != null ? clientConfigEntity.video_record_display == 1 : false;
	}

	public static boolean getVoiceSwitch(){
		return clientConfigEntity != null ? clientConfigEntity.voice_display == 1 : false;
	}

	public static String getExamplePics(){
		// Returns "" instead of null, so setExamplePics stores an empty string when no value
		// exists.
		return clientConfigEntity != null&&clientConfigEntity.example_pics !=null ? clientConfigEntity.example_pics : "";
	}

	public static String getExampleText(){
		return clientConfigEntity != null&&clientConfigEntity.example_txt !=null ? clientConfigEntity.example_txt : "";
	}

	public static int getSplashDuration(){
		return clientConfigEntity != null ? clientConfigEntity.splash_duration : 0;
	}

	public static String getYMT_TEL() {
		// Nested check: a null entity, or a null or empty service_phone, both give
		// defaultServicePhone.
		return clientConfigEntity != null ? !TextUtils.isEmpty(clientConfigEntity.service_phone) ?
				clientConfigEntity.service_phone : defaultServicePhone
				: defaultServicePhone;
	}

	/**
	 * 物流助手链接
	 */
	public static String getLogisticsHelperUrl(){
		String logisticsUrl =  DEFAULT_LOGISTICS_HELPER_URL;
		// In debug builds the configured URL is ignored and the debug default is kept.
		if( !BaseYMTApp.getApp().isDebug() && clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.logistics_helper_url)){
			logisticsUrl = clientConfigEntity.logistics_helper_url;
		}
		return logisticsUrl;
	}

	/**
	 * 积分商城链接
	 */
	public static String getCreditsShopUrl(){
		String result = DEFAULT_CREDITS_SHOP_URL;
		// Has no debug check, so a configured score_shop is used in every build.
		if( clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.score_shop)){
			result = clientConfigEntity.score_shop;
		}
		return result;
	}

	/**
	 * 帮助中心的链接
	 */
	public static String getHelpCenterUrl(){
		String result = DEFAULT_HELP_CENTER_URL;
		// As with the logistics URL, a debug build always gets the default.
		if( !BaseYMTApp.getApp().isDebug() && clientConfigEntity != null && clientConfigEntity.help_center != null && !TextUtils.isEmpty(clientConfigEntity.help_center)){
			result = clientConfigEntity.help_center;
		}
		return result;
	}

	public static long getOnline_stat_interval() {
		// Non-positive values fall back to 5. For example, a configured 0 gives 5 and 30 gives 30.
		return clientConfigEntity != null && clientConfigEntity.online_stat_interval > 0 ? clientConfigEntity.online_stat_interval : 5;
	}

	/**
	 * 获取后台返回的需要跳转意见反馈的界面
	 */
	@Nullable
	public static String getFeedbackPages(){
		if( clientConfigEntity == null ){
			return null;
		}
		String feed_back_page = clientConfigEntity.feed_back_page;
		// Only in debug builds does an empty value fall back to the string resource. Release
		// builds return the configured value as-is, which may be null or empty.
		if( BaseYMTApp.getApp().isDebug() && TextUtils.isEmpty(feed_back_page) ){
			feed_back_page = BaseYMTApp.getApp().getString(R.string.feed_back_page);
		}
		return feed_back_page;
	}

	@Nullable
	public static Map<String, FeedbackViewManager.TabViewConfig> getMovableViewConfig(){
		return clientConfigEntity == null ? null : clientConfigEntity.movable_view_config;
	}

	public static String getShare_app_icon() {
		String result = DEFAULT_SHARE_APP_ICON;
		// Debug builds always get the debug default icon.
		if( !BaseYMTApp.getApp().isDebug() && clientConfigEntity != null  && !TextUtils.isEmpty(clientConfigEntity.share_app_icon)){
			result = clientConfigEntity.share_app_icon;
		}
		return result;
	}
	/**
	 * 我的特权地址
	 */
	public static String getMyPrivilegesUrl(){
		String result = MY_PRIVILEGES_URL;
		if( clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.my_privileges_url)){
			result = clientConfigEntity.my_privileges_url;
		}
		return result;
	}

	public static String getAgricultureResourceUserTags(){
		String result = AGRICULTURE_RESOURCE_USER_TAGS;
		if( clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.agriculture_resource_user_tags)){
			result = clientConfigEntity.agriculture_resource_user_tags;
		}
		return result;
	}


	/**
	 * 趣拍相关配置
	 */
	public static String getQupaiConfigs(){
		String result = QUPAI_CONFIGS;
		if( clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.qupai_configs)){
			result = clientConfigEntity.qupai_configs;
		}
		return result;
	}

	/**
	 * 实名认证相关配置
	 */
	public static String getIdentityUrl(){
		String result = IDENTITY_URL;
		if( clientConfigEntity != null && !TextUtils.isEmpty(clientConfigEntity.identity_url)){
			result = clientConfigEntity.identity_url;
		}
		return result;
	}

	@Nullable
	public static YmtCallEntity getYmtPhones(){
		return clientConfigEntity != null && clientConfigEntity.ymt_phones != null ? clientConfigEntity.ymt_phones : null;
	}

	@Nullable
	public static String getChatComplainUrl(){
		return clientConfigEntity != null && clientConfigEntity.chat_complain_url != null ? clientConfigEntity.chat_complain_url : null;
	}
	@Nullable
	public static String getUserCardComplainUrl(){
		return clientConfigEntity != null && clientConfigEntity.user_card_complain_url != null ? clientConfigEntity.user_card_complain_url : null;
	}

	@Nullable
	public static String getYx_key() {
		return clientConfigEntity != null && clientConfigEntity.yx_key != null ? clientConfigEntity.yx_key : null;
	}

	@Nullable
	public static String getYx_id() {
		return clientConfigEntity != null && clientConfigEntity.yx_id != null ? clientConfigEntity.yx_id : null;
	}

	public static int getYx_init(){
		// Defaults to 1 with no entity, which matches shouldInitYX returning true in that case.
		return clientConfigEntity != null  ? clientConfigEntity.init_yx : 1;
	}

	public static boolean shouldInitYX() {
		// True when nothing is loaded yet or when init_yx is exactly 1.
		return clientConfigEntity == null || (clientConfigEntity.init_yx == 1);
	}

	@Nullable
	public static HashSet<Long> getOfficalIds(){
		// With no entity it gives a new empty set. With an entity it returns the entity's own set,
		// which is null if that field is null.
		return clientConfigEntity != null ? clientConfigEntity.ymt_offical_ids : new HashSet<>();
	}

	public static String getMainTabs() {
		// Only null falls back to DEFAULT_MAIN_TABS. An empty configured string is returned
		// unchanged.
		return clientConfigEntity != null && clientConfigEntity.main_tabs != null ? clientConfigEntity.main_tabs : DEFAULT_MAIN_TABS;
	}

	public static String getBidAdImgUrl() {
		return clientConfigEntity != null && clientConfigEntity.bid_ad_publish_img_url != null ? clientConfigEntity.bid_ad_publish_img_url : "";
	}
	public static String getBidAdCommenQuestion(){
		return clientConfigEntity != null && clientConfigEntity.bid_ad_commen_question_url != null ? clientConfigEntity.bid_ad_commen_question_url : "";
	}
	public static String getBidAdOtherProduct(){
		return clientConfigEntity != null && clientConfigEntity.bid_ad_other_product_url != null ? clientConfigEntity.bid_ad_other_product_url : "";
	}
	public static String getBidAdBannerUrl(){
		return clientConfigEntity != null && clientConfigEntity.bid_ad_banner_target_url != null ? clientConfigEntity.bid_ad_banner_target_url : "";
	}

	public static String getBidAdServicePhone() {
		return clientConfigEntity != null && clientConfigEntity.bid_ad_service_phone != null ? clientConfigEntity.bid_ad_service_phone : "";
	}

	public static int getUpdateHostVersion() {
		return clientConfigEntity != null ? clientConfigEntity.fg_update_host_version : 0;
	}

	/**
	 * 获取客户端轮播图播放时长
	 */
	public static int getBannerSwitchTime() {
		// Default duration, used when there is no entity or the configured value is not positive.
		int bannerTime = 3500;
		if( clientConfigEntity != null ){
			bannerTime = clientConfigEntity.banner_switch_time;
			LogUtil.log("banner switch", bannerTime);
			// A configured 0 or negative value resets to 3500. For example, 0 gives 3500 and 5000
			// stays 5000.
			if( bannerTime <= 0 ){
				bannerTime = 3500;
			}
		}else{
			LogUtil.log("banner_switch", "clientConfigEntity not exist");
		}
		return bannerTime;
	}

}
