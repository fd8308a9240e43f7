/*
 * Keeps the plugin's app settings as a single lazily created instance, spread over three
 * SharedPreferences files: sPreferences under PREFS_NAME, basePreferences from the superclass, and
 * a separate advert file. A reactive wrapper built from PREFS_NAME serves the two values read back
 * as Observables. Lists and maps are stored as JSON strings, written by JsonHelper or Gson and
 * parsed back by the matching getter. The webview cookie is encrypted through SecurityUtil and
 * keyed by the current user id. Most writes use apply(), which saves in the background, while a
 * few use commit(), which writes before returning.
 */
package com.cyrotec.app.plugin.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrotec.app.dynamicload.pluginConnector.PluginRefrences;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.entity.ChannelTadItem;
import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;
import com.cyrotec.app.plugin.common.entity.HotWordEntity;
import com.cyrotec.app.plugin.common.entity.QuickBuyEntity;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.util.RxPrefrences;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Extends PluginRefrences, which supplies getBasePreferences() used to fill basePreferences.
 */
public class YmtPluginPrefrences extends PluginRefrences {
    /**
     * Set once by getInstance() and then reused, so every caller shares the same preference
     * handles.
     */
    private static YmtPluginPrefrences instance;
    /**
     * Built from the same PREFS_NAME as sPreferences; only the unread comment count and the
     * download JSON go through it.
     */
    protected RxPrefrences sRxPreferences = RxPrefrences.create(PREFS_NAME);
    /**
     * Field initializers run when the instance is constructed, so YmtPluginApp.getInstance() must
     * already return a live application before the first getInstance() call here.
     */
    protected SharedPreferences sPreferences = YmtPluginApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    /**
     * A file separate from sPreferences; the page structures and complain reasons are kept here,
     * so reads for them must also use basePreferences.
     */
    protected SharedPreferences basePreferences = getBasePreferences();

    public static final String AD_SAVE_DATE = "ad_save_date";
    public static final String IS_FINISH_MAIN_ACTIVITY = "isFinishMainActivity";
    public static final String IS_SAVE_TRAFFIC = "isSaveTraffic";
    public static final String WEBVIEW_COOKIE = "webview_cookie";
    public static final String PREFS_NAME = "com.cyrotec.app.mass.prefs";
    public static final String USER_FIRST_LOG_IN = "feige_user_first";
    public static final String VIDEO_UPLOAD_TYPE = "video_upload_type";
    public static final String HAS_OPENED_MY_SHARE = "has_opened_my_share";


    private static final String userFindNewsNumKey = "user_find_news_num";
    private static final String userFindNewsHeadKey = "user_find_news_head";

    private static final String advertDataKey = "advert_data";

    private static final String advertKeyPrefix = "advert_";
    private static final String userHotNewsNumKey = "user_hot_news_num";
    private static final String userHotNewsHeadKey = "user_hot_news_head";
    private static final String userUnreadNewsKey = "user_unread_news";
    private static final String buyerMainPageStructKey = "buyer_main_page_struct";
    private static final String sellerMainPageStructKey = "seller_main_page_struct";
    private static final String businessCircleTabKey = "business_circle_tab";
    private static final String businessCircleTopActionKey = "business_circle_top_action";
    private static final String businessCircleHotWordKey = "business_circle_hot_word";
    private static final String userDynamicUrlKey = "user_dynamic_url";
    private static final String searchSuggestUrlKey = "search_suggest_url";
    private static final String businessCircleUpdateRedKey = "business_circle_update_red";
    private static final String twoDialogNewKey = "two_dialog_new";
    private static final String liveChannelTabKey = "live_channel_tab";
    private static final String businessCircleAvatarRedKey = "business_circle_avatar_red";
    private static final String businessCircleTipKey = "business_circle_tip";
    private static final String unreadCommentMsgNumKey = "unread_comment_msg_num";
    private static final String sellerTabNameKey = "seller_tab_name";
    private static final String zhuayuDownloadKey = "key_zhuayu_dwonload";
    private static final String hasZhuayuDownloadKey = "has_zhuayu_dwonload";
    private static final String commonComplainReasonsKey = "common_complain_reasons";

    public static String WEBVIEW_RESOURCE_CACHE_VERSION = "webview_resource_cache_version";
    public static String WEBVIEW_DNS_CACHE_VERSION = "webview_dns_cache_version";
    public static String USER_IMAGE_VIDEO = "user_image_video";
    public static String BUSINESS_CIRCLE_IS_REPLY_COMMENT_BTN = "is_reply_comment_btn";

    private boolean flagOne;
    private boolean flagTwo;

    /**
     * Separate file named "com.cyrotec.app.mass.ymt_main.YmtMainPrefrences" + "advert_data", so
     * clearAdData() can wipe every ad page without touching the other preferences.
     */
    private SharedPreferences advertPreferences = YmtPluginApp.getInstance().getSharedPreferences("com.cyrotec.app.mass.ymt_main.YmtMainPrefrences" + advertDataKey, Context.MODE_PRIVATE);

    /**
     * The save overloads and the getters below check sPreferences for null; most of the other
     * methods in this class call it directly.
     */
    public void save(String key, int value) {
        if (sPreferences != null) {
            sPreferences.edit().putInt(key, value).apply();
        }
    }

    public void save(String key, long value) {
        if (sPreferences != null) {
            sPreferences.edit().putLong(key, value).apply();
        }
    }

    public void save(String key, boolean value) {
        if (sPreferences != null) {
            sPreferences.edit().putBoolean(key, value).apply();
        }
    }

    public void save(String key, String value) {
        if (sPreferences != null) {
            sPreferences.edit().putString(key, value).apply();
        }
    }

    @Nullable
    public String getString(String key, String defaultValue) {
        // When sPreferences is null this returns null and ignores defaultValue, which is why the
        // method is marked Nullable.
        return sPreferences != null ? sPreferences.getString(key, defaultValue) : null;
    }


    public boolean getBool(String key) {
        // With no stored value, or with no preferences file at all, the result is false.
        return sPreferences != null ? sPreferences.getBoolean(key, false) : false;
    }

    public boolean getBool(String key, boolean defaultValue) {
        // If sPreferences is null the result is false even when defaultValue is true.
        return sPreferences != null ? sPreferences.getBoolean(key, defaultValue) : false;
    }


    @Nullable
    public String getString(String key) {
        // A missing key gives "" rather than null, as long as sPreferences exists.
        return getString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        // Falls back to 0 instead of defaultValue when sPreferences is null.
        return sPreferences != null ? sPreferences.getLong(key, defaultValue) : 0L;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public int getInt(String key, int defaultValue) {
        // Falls back to 0 instead of defaultValue when sPreferences is null.
        return sPreferences != null ? sPreferences.getInt(key, defaultValue) : 0;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public SharedPreferences getSharedPreferences() {
        return sPreferences;
    }

    /**
     * The secure helpers only delegate to SecurityUtil; getCookie and saveCookie pair secureValue
     * with valueFromSecureValue.
     */
    public String secureNameForKey(String key) {
        return SecurityUtil.secureKey(key);
    }

    public String secureValue(String value) {
        return SecurityUtil.encrypt(value);
    }

    public String valueFromSecureValue(String value) {
        return SecurityUtil.decrypt(value);
    }

    /**
     * The phone flags use literal key names, so setter and getter must keep spelling them the same
     * way.
     */
    public void setYmtPhoneStored(boolean isStored) {
        sPreferences.edit().putBoolean("ymt_phone_stored", isStored).apply();
    }

    public void setKeyUserRefuseStoreYmtPhone(boolean isRefuse) {
        sPreferences.edit().putBoolean("user_refused_store_ymtphone", isRefuse).apply();
    }

    public boolean isUserRefuseStoreYmtPhone() {
        return sPreferences.getBoolean("user_refused_store_ymtphone", false);
    }

    public boolean isYmtPhoneStored() {
        return sPreferences.getBoolean("ymt_phone_stored", false);
    }

    /**
     * Same write as save(String, String), but without the null check on sPreferences.
     */
    public void saveString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public void saveBuyerMainPageStruct(String json) {
        // Writes to basePreferences with commit(), so the JSON is on disk before this returns.
        basePreferences.edit().putString(buyerMainPageStructKey, json).commit();
    }

    public void saveSellerMainPageStruct(String json) {
        basePreferences.edit().putString(sellerMainPageStructKey, json).commit();
    }

    /**
     * Count and head go through two separate edits; a null head leaves the earlier head in place,
     * so saveFindDynamic(3, null) changes only the count to 3.
     */
    public void saveFindDynamic(int num, String head) {
        sPreferences.edit().putInt(userFindNewsNumKey, num).apply();
        if (head != null) {
            sPreferences.edit().putString(userFindNewsHeadKey, head).apply();
        }
    }

    public int getFindDynamicNews() {
        return sPreferences.getInt(userFindNewsNumKey, 0);
    }

    public void saveHotDynamic(int num, String head) {
        sPreferences.edit().putInt(userHotNewsNumKey, num).apply();
        if (head != null) {
            sPreferences.edit().putString(userHotNewsHeadKey, head).apply();
        }
    }

    public int getHotDynamicNews() {
        return sPreferences.getInt(userHotNewsNumKey, 0);
    }

    /**
     * Resets both count and head with commit(), so a read right after this sees 0 and "".
     */
    public void zeroFindDynamic() {
        sPreferences.edit().putInt(userFindNewsNumKey, 0).commit();
        sPreferences.edit().putString(userFindNewsHeadKey, "").commit();
    }

    public void zeroHotDynamic() {
        // Same reset as zeroFindDynamic, applied to the hot-news keys.
        sPreferences.edit().putInt(userHotNewsNumKey, 0).commit();
        sPreferences.edit().putString(userHotNewsHeadKey, "").commit();
    }

    public boolean isFinishMainActivity() {
        return sPreferences.getBoolean(IS_FINISH_MAIN_ACTIVITY, false);
    }


    public void setIsFinishMainActivity(boolean isFinishMainActivity) {
        // Uses commit(), so the flag is written before the call returns.
        sPreferences.edit().putBoolean(IS_FINISH_MAIN_ACTIVITY, isFinishMainActivity).commit();
    }

    public boolean isSaveTraffic() {
        return sPreferences.getBoolean(IS_SAVE_TRAFFIC, false);
    }


    public void setIsSaveTraffic(boolean isSaveTraffic) {
        // Uses commit(), so the setting is written before the call returns.
        sPreferences.edit().putBoolean(IS_SAVE_TRAFFIC, isSaveTraffic).commit();
    }

    /**
     * 需要进行加密存储
     */
    public String getCookie() {
        // The key is WEBVIEW_COOKIE followed by the current user id, so each user has a separate
        // cookie; user id 42 reads "webview_cookie42".
        String cookie = sPreferences.getString(WEBVIEW_COOKIE + UserInfoManager.getInstance().getUserId(), "");
        // An empty or missing value returns "" directly, so decryption only ever runs on a stored
        // ciphertext.
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        return valueFromSecureValue(cookie);
    }

    /**
     * 需要进行加密存储
     */
    public void saveCookie(String cookie) {

        // Encrypts the cookie before storing it under the same per-user key that getCookie reads.
        sPreferences.edit().putString(WEBVIEW_COOKIE + UserInfoManager.getInstance().getUserId(), secureValue(cookie)).commit();

        // Removes any value stored under the bare WEBVIEW_COOKIE key without a user id, so only
        // per-user entries remain.
        sPreferences.edit().remove(WEBVIEW_COOKIE).commit();

    }

    public void saveUnReadNews(int num) {
        sPreferences.edit().putInt(userUnreadNewsKey, num).apply();
    }

    public int getUnReadNews() {
        return sPreferences.getInt(userUnreadNewsKey, 0);
    }


    /**
     * Each page's map goes into advertPreferences under "advert_" plus the page id, so pageId 5 is
     * stored as "advert_5".
     */
    public void saveAdData(int pageId, HashMap<Integer, AdMateriel> ad) {
        SharedPreferences.Editor editor = advertPreferences.edit();
        String json = new Gson().toJson(ad);
        editor.putString(advertKeyPrefix + pageId, json).apply();
    }


    public HashMap<Integer, AdMateriel> getAdData(int pageId) {
        String json = advertPreferences.getString(advertKeyPrefix + pageId, "");
        // When nothing was saved for the page, json is "" and Gson returns null for empty input,
        // so callers can get null here.
        return new Gson().fromJson(json, new TypeToken<HashMap<Integer, AdMateriel>>() {
        }.getType());
    }


    @SuppressLint("CommitPrefEdits")
    public void clearAdData() {
        // Clears every page in the advert file at once; the time saved by saveAdInitTime lives in
        // sPreferences and is not reset.
        advertPreferences.edit().clear().commit();
    }

    public void saveAdInitTime(long time) {
        // Stored in sPreferences rather than the advert file, so it survives clearAdData().
        sPreferences.edit().putLong(AD_SAVE_DATE, time).apply();
    }

    public long getAdInitTime() {
        return sPreferences.getLong(AD_SAVE_DATE, 0);
    }

    public void setBusinessCircleTad(List<ChannelTadItem> list) {
        // Serialized with JsonHelper, and getBusinessCircleTad parses it back with the same helper
        // into ChannelTadItem entries.
        String json = JsonHelper.toJson(list);
        sPreferences.edit().putString(businessCircleTabKey, json).apply();
    }

    public List<ChannelTadItem> getBusinessCircleTad() {
        String tadJson = sPreferences.getString(businessCircleTabKey, "");
        return JsonHelper.jsonToList(tadJson, ChannelTadItem[].class);
    }

    public void setBusinessCircleIsReplyCommentBtn(int type) {
        sPreferences.edit().putInt(BUSINESS_CIRCLE_IS_REPLY_COMMENT_BTN, type).apply();

    }

    public int getBusinessCircleIsReplyCommentBtn() {
        // Returns 0 when nothing has been saved.
        int type = sPreferences.getInt(BUSINESS_CIRCLE_IS_REPLY_COMMENT_BTN, 0);
        return type;
    }

    public static YmtPluginPrefrences getInstance() {
        // The first call constructs the instance, which also runs the field initializers that open
        // the preference files.
        if (instance == null) {
            instance = new YmtPluginPrefrences();
        }
        return instance;
    }


    public void saveUserVideoImage(List<VideoPicUploadEntity> list) {
        String json = "";
        // A null or empty list is saved as "", the same value a never-saved key yields, so the
        // getter cannot tell the two apart.
        if (list != null && list.size() != 0) {
            json = JsonHelper.toJson(list);
        }
        sPreferences.edit().putString(USER_IMAGE_VIDEO, json).apply();
    }

    public List<VideoPicUploadEntity> getUserVideoImage() {
        String json = sPreferences.getString(USER_IMAGE_VIDEO, "");
        // Parses the JSON that saveUserVideoImage wrote, with VideoPicUploadEntity as the element
        // type.
        return JsonHelper.jsonToList(json, VideoPicUploadEntity[].class);
    }

    public void setBusinessCircleTopAction(List<QuickBuyEntity> list) {
        // Written by JsonHelper and read back by getBusinessCircleTopAction with the
        // QuickBuyEntity element type.
        String json = JsonHelper.toJson(list);
        sPreferences.edit().putString(businessCircleTopActionKey, json).apply();
    }

    public List<QuickBuyEntity> getBusinessCircleTopAction() {
        String actionJson = sPreferences.getString(businessCircleTopActionKey, "");
        return JsonHelper.jsonToList(actionJson, QuickBuyEntity[].class);
    }

    public void setBusinessCircleHotWord(List<HotWordEntity> list) {
        // Written by JsonHelper and read back by getBusinessCircleHotWord with the HotWordEntity
        // element type.
        String json = JsonHelper.toJson(list);
        sPreferences.edit().putString(businessCircleHotWordKey, json).apply();
    }

    public List<HotWordEntity> getBusinessCircleHotWord() {
        String hotWordJson = sPreferences.getString(businessCircleHotWordKey, "");

        return JsonHelper.jsonToList(hotWordJson, HotWordEntity[].class);
    }

    public void setUserDynamicUrl(String url) {
        sPreferences.edit().putString(userDynamicUrlKey, url).apply();
    }

    public String getUserDynamicUrl() {
        // Returns "" when no URL has been saved.
        return sPreferences.getString(userDynamicUrlKey, "");
    }

    public void setSearchSuggestUrl(String url) {
        sPreferences.edit().putString(searchSuggestUrlKey, url).apply();
    }

    public String getSearchSuggestUrl() {
        return sPreferences.getString(searchSuggestUrlKey, "");
    }

    public void saveUpdateRed(int count) {
        sPreferences.edit().putInt(businessCircleUpdateRedKey, count).apply();
    }

    public int getUpdateRed() {
        // Returns 0 until saveUpdateRed has stored a count.
        return sPreferences.getInt(businessCircleUpdateRedKey, 0);
    }

    public void setLiveChannelTad(List<ChannelTadItem> list) {
        // Uses its own key, so the live channel tabs and the business circle tabs do not overwrite
        // each other.
        String json = JsonHelper.toJson(list);
        sPreferences.edit().putString(liveChannelTabKey, json).apply();
    }

    public List<ChannelTadItem> getLiveChannelTad() {
        String tadJson = sPreferences.getString(liveChannelTabKey, "");
        return JsonHelper.jsonToList(tadJson, ChannelTadItem[].class);
    }

    public void saveBusinessAvatarRed(int count) {
        sPreferences.edit().putInt(businessCircleAvatarRedKey, count).apply();
    }

    public int getBusinessAvatarRed() {
        return sPreferences.getInt(businessCircleAvatarRedKey, 0);
    }

    public void saveIsShowDynamicTip(int count) {
        sPreferences.edit().putInt(businessCircleTipKey, count).apply();
    }

    public int getIsShowDynamicTip() {
        return sPreferences.getInt(businessCircleTipKey, 0);
    }

    /**
     * set unread comment msg number
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setUnreadCommentMsgNum(int count) {
        // Goes through the reactive wrapper rather than sPreferences; getUnreadCommentMsgNum reads
        // it back as an Observable with a default of 0.
        sRxPreferences.put(unreadCommentMsgNumKey, count);
    }

    /**
     * get unread comment msg number
     */
    public Observable<Integer> getUnreadCommentMsgNum() {
        return sRxPreferences.getInt(unreadCommentMsgNumKey, 0);
    }

    public void saveSellerTabName(int count) {
        sPreferences.edit().putInt(sellerTabNameKey, count).apply();
    }

    public int getSellerTabName() {
        return sPreferences.getInt(sellerTabNameKey, 0);
    }

    public void saveTwoDialogNew(int count) {
        sPreferences.edit().putInt(twoDialogNewKey, count).apply();
    }

    public int getTwoDialogNew() {
        return sPreferences.getInt(twoDialogNewKey, 0);
    }

    public void saveChatMovableX(int x) {
        sPreferences.edit().putInt("ChatMovableX", x).apply();
    }

    public int getChatMovableX() {
        // Without a saved value the default is the screen width minus 32, so a width of 1080 gives
        // 1048.
        return sPreferences.getInt("ChatMovableX", DisplayUtil.getScreenWidth() - 32);
    }

    public void saveChatMovableY(int y) {
        sPreferences.edit().putInt("ChatMovableY", y).apply();
    }

    public int getChatMovableY() {
        // Without a saved value the default is 80% of the screen height, truncated to an int, so a
        // height of 1920 gives 1536.
        return sPreferences.getInt("ChatMovableY", (int) (DisplayUtil.getScreenHeight() * 0.8));
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveDownLoadApk(String tadJson) {
        // Stored through the reactive wrapper; getDownLoadApk returns it as an Observable with ""
        // as the default.
        sRxPreferences.put(zhuayuDownloadKey, tadJson);
    }

    public Observable<String> getDownLoadApk() {
        return sRxPreferences.getString(zhuayuDownloadKey, "");
    }

    public void saveHasDownLoadZY(int count) {
        sPreferences.edit().putInt(hasZhuayuDownloadKey, count).apply();
    }

    public int getHasDownLoadZY() {
        // Returns 0 until saveHasDownLoadZY has stored a value.
        return sPreferences.getInt(hasZhuayuDownloadKey, 0);
    }

    public void setComplainReasons(ArrayList<CommonComplainReasonEntity> list) {
        // The whole list is saved to basePreferences as one Gson string, and
        // getCommonComplainReasons filters it by type.
        SharedPreferences.Editor editor = basePreferences.edit();
        String json = new Gson().toJson(list);
        editor.putString(commonComplainReasonsKey, json).apply();
    }

    public ArrayList<CommonComplainReasonEntity> getCommonComplainReasons(String type) {
        String json = basePreferences.getString(commonComplainReasonsKey, "");
        // A missing key gives "", for which Gson returns null; that case is caught below and
        // returns an empty list.
        ArrayList<CommonComplainReasonEntity> commonComplainReasonEntityArrayList = new Gson().fromJson(json, new TypeToken<ArrayList<CommonComplainReasonEntity>>() {
        }.getType());
        ArrayList<CommonComplainReasonEntity> list = new ArrayList<>();
        if (commonComplainReasonEntityArrayList == null) {
            return list;
        }
        // Keeps only the entries whose type equals the argument; for stored types a, b, a and type
        // a, two entries are returned. The argument must not be null, because equals is called on
        // it.
        for (CommonComplainReasonEntity entity : commonComplainReasonEntityArrayList) {
            if (type.equals(entity.getType())) {
                list.add(entity);
            }
        }
        return list;
    }
}
