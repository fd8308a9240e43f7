/*
 * Seeds bundled startup configuration into preferences once per app build. A lazily created
 * singleton owns the DATA_VERSION preferences file that holds data-version counters.
 * copyStartupConfigData compares the stored app version with the build-time constant. Only on a
 * mismatch does it parse the raw startup JSON and write client config, tags, title tips and the
 * buyer and seller main page structures. It then records the build time, so later calls skip the
 * copy until the next build.
 */
package com.cyrotec.app.plugin.common.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.lib.update.BuildConfig;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.entity.UpdateConfigStartupEntity;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.MainPageApi;
import com.cyrotec.app.plugin.common.entity.AllStartupConfigDataEntity;
import com.cyrotec.app.plugin.common.entity.ClientConfigEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class UpdateConfigDataManager{
    static {
        // Paired with the o call after the last static field, so the two bracket the class's
        // static initialization for method tracing.
        AppMethodBeat.i(2157);
    }

    private static final String USER_GUIDE_VERSION = "user_guide_version";// 用户引导页升级版本号
    /**
     * Compared with the stored app version. A new build has a different value, which reruns the
     * copy once; the same build skips it.
     */
    private static final long APP_VERSION = BuildConfig.BUILD_TIME;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    @Nullable
    private static UpdateConfigDataManager instance = null;

    // data 版本号
    public static String CONFIG_DATA_VERSION_SP = "DATA_VERSION";
    /**
     * Key names shared with other classes. Of these, this class writes only YMT_TAGS_VERSION and
     * the two main page struct versions, all into the DATA_VERSION file.
     */
    public static String KEY_CLASS_DB_VERSION = "class_db_version";
    public static String KEY_CATEGORY_DB_VERSION = "category_db_version";
    public static String KEY_PRODUCT_DB_VERSION = "product_db_version";
    private static String CLIENT_CONFIG_KEY = "CLIENT_CONFIG";
    private static String PAGE_CONFIG_KEY = "PAGE_CONFIG";
    private static String STRING_CONFIG_KEY = "STRING_CONFIG";
    public static String USER_IDENTITY_CATEGORIES_VERSION = "user_id_categories_version";
    public static String TRADING_EVALUATION_QUESTIONS = "trading_evaluation_questions";
    public static String SELLER_MAIN_PAGE_FUNCTION_VERSION = "seller_main_page_function_version";
    public static String BUYER_MAIN_PAGE_FUNCTION_VERSION = "buyer_main_page_function_version";
    public static String YMT_TAGS_VERSION = "ymt_tags_config";
    public static String COMMON_COMPLAIN_REASON_VERSION = "client_report_version";
    private static String NEWS_COLUMN_MODULES_KEY = "news_column_modules";
    public static String WHOLESALE_MARKET_DATA_VERSION = "wholesale_market_data_version";
    public static String SUPPLY_PURCHASE_CONFIG_VERSION = "supply_purchase_config_version";
    public static String WEBVIEW_RESOURCE_CACHE_VERSION = "webview_resource_cache_version";
    public static String WEBVIEW_DNS_CACHE_VERSION = "webview_dns_cache_version";
    public static String BUYER_MAIN_PAGE_STRUCT_VERSION = "buyer_main_page_struct_version";
    public static String SELLER_MAIN_PAGE_STRUCT_VERSION = "seller_main_page_struct_version";
    public static String COMMON_PAGE_TIPS_VERSION = "common_page_tips_version";
    public static String UNIVERSAL_CONFIG_VERSION = "universal_config_version";
    public static String NEW_UPDATED_TIME = "new_updated_time";

    public static String IS_FULL_VOLUME_UNIVERSAL_CONFIG = "full_volume_universal_config";

    /**
     * Key for the page tips JSON in AppPreferences, not in the DATA_VERSION file.
     */
    public static String TITLE_TIPS_CONFIG = "titleTipsConfigs";

    static {
        AppMethodBeat.o(2157);
    }

    /**
     * Opened once in the constructor with MODE_PRIVATE, under the file name held by
     * CONFIG_DATA_VERSION_SP.
     */
    private SharedPreferences configDataVersionPreferences;

    @Nullable
    private String lastConfig;
    /**
     * The synchronized wrapper serializes single calls such as add or remove, but iterating it
     * still needs a lock on the list.
     */
    private List<com.cyrotec.app.mass.manager.UpdateConfigDataManager.IOnUpdateDataWatcher> watchers;

    private UpdateConfigDataManager() {
        AppMethodBeat.i(2152);
        watchers = Collections.synchronizedList(new ArrayList<>());
        // Requires the application object from BaseYMTApp to exist before the first getInstance
        // call.
        configDataVersionPreferences = BaseYMTApp.getApp().getSharedPreferences(CONFIG_DATA_VERSION_SP, Context.MODE_PRIVATE);
        AppMethodBeat.o(2152);
    }

    public SharedPreferences getConfigDataVersionSP() {

        return configDataVersionPreferences;
    }

    public static UpdateConfigDataManager getInstance() {
        AppMethodBeat.i(2153);
        if (instance == null) {
            instance = new UpdateConfigDataManager();
        }
        UpdateConfigDataManager result = instance;
        AppMethodBeat.o(2153);
        return result;
    }

    @TargetApi(9)
    public void copyStartupConfigData() {
        AppMethodBeat.i(2154);
        AppPreferences appPreferences = AppPreferences.getInstance();
        // Example: the stored value is 0 and APP_VERSION is a build time T, so the copy runs.
        // After success, T is stored and the next call finds them equal and does nothing.
        if (appPreferences.getAppVersion() != APP_VERSION) {
            // 读取 raw 中默认的参数配置
            String dataStr = FileUtil.readRaw(YmtPluginApp.getInstance().getResources(),
                    R.raw.startup_update);
            Gson gson = new Gson();
            AllStartupConfigDataEntity result = null;
            JSONObject jsonObject = null;
            try {
                // The JSONObject is kept so the raw ymt_tags text can be read later. If either
                // parse throws, result stays null and the block below, including the app version
                // write, is skipped, so the copy is retried on the next call.
                jsonObject = NBSJSONObjectInstrumentation.init(dataStr);
                // gson is a non-null Gson here, so the instanceof test is true and the
                // instrumented fromJson branch runs.
                result = !(gson instanceof Gson)
                        ? gson.fromJson(dataStr, AllStartupConfigDataEntity.class)
                        : NBSGsonInstrumentation.fromJson(gson, dataStr, AllStartupConfigDataEntity.class);
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            if (result != null) {
                // May stay null when the bundle has no update_version; the tag version then falls
                // back to 0.
                UpdateConfigStartupEntity version = null;
                if (result.update_version != null) {
                    version = result.update_version;
                }

                // One editor serves all writes, and each put is followed by apply(), so every
                // version entry is persisted as soon as it is set.
                SharedPreferences.Editor editor = getConfigDataVersionSP().edit();
                if (result.client_config != null) {
                    saveClientConfig(result.client_config);
                }

                if (result.ymt_tags != null) {
                    // jsonObject is non-null here because result can only be set after the
                    // JSONObject parse succeeded. The raw field text is stored, not a reserialized
                    // entity.
                    appPreferences.setYmtTags(jsonObject.optString("ymt_tags"));
                    editor.putLong(YMT_TAGS_VERSION, version == null ? 0 : version.ymt_tags_config_version).apply();
                }

                if (result.page_tips_config != null) {
                    // Reserialized from the parsed entity, unlike ymt_tags.
                    appPreferences.saveString(TITLE_TIPS_CONFIG, JsonHelper.toJson(result.page_tips_config));
                }

                // A cached universal-config copy takes precedence over the bundled structure. If
                // it is empty, the bundled one is written; otherwise the cached text is checked
                // and saved.
                String buyer_main_page_str = UniversalConfigManager.getInstance().getYmtCacheConfig("buyer_main_page_struct");
                System.out.println("buyer_main_page_str = " + buyer_main_page_str);
                if (TextUtils.isEmpty(buyer_main_page_str)) {
                    if (result.buyer_main_page_struct != null) {
                        MainPageApi.MainPageStructResponse buyerMainPageStruct = result.buyer_main_page_struct;
                        new YmtPluginPrefrences().saveBuyerMainPageStruct(!(gson instanceof Gson)
                                ? gson.toJson(buyerMainPageStruct)
                                : NBSGsonInstrumentation.toJson(gson, buyerMainPageStruct));
                        // The version is set to 0 rather than taken from update_version.
                        editor.putLong(BUYER_MAIN_PAGE_STRUCT_VERSION, 0).apply();
                    }
                } else {
                    try {
                        // 校验缓存的 json 是否可解析
                        JsonHelper.fromJson(buyer_main_page_str, MainPageApi.MainPageStructResponse.class);
                        new YmtPluginPrefrences().saveBuyerMainPageStruct(buyer_main_page_str);
                        editor.putLong(BUYER_MAIN_PAGE_STRUCT_VERSION, 0).apply();
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                        Trace.error("buyer_main_page_struct", "buyer_main_page_struct json error");
                    }
                }

                // Same order as the buyer branch: a non-empty cached string is validated and
                // saved, otherwise the bundled seller structure is written.
                String seller_main_page_str = UniversalConfigManager.getInstance().getYmtCacheConfig("seller_main_page_struct");
                System.out.println("seller_main_page_str = " + seller_main_page_str);
                if (TextUtils.isEmpty(seller_main_page_str)) {
                    if (result.seller_main_page_struct != null) {
                        MainPageApi.MainPageStructResponse sellerMainPageStruct = result.seller_main_page_struct;
                        new YmtPluginPrefrences().saveSellerMainPageStruct(!(gson instanceof Gson)
                                ? gson.toJson(sellerMainPageStruct)
                                : NBSGsonInstrumentation.toJson(gson, sellerMainPageStruct));
                        editor.putLong(SELLER_MAIN_PAGE_STRUCT_VERSION, 0).apply();
                    }
                } else {
                    try {
                        // 校验缓存的 json 是否可解析
                        JsonHelper.fromJson(seller_main_page_str, MainPageApi.MainPageStructResponse.class);
                        new YmtPluginPrefrences().saveSellerMainPageStruct(seller_main_page_str);
                        editor.putLong(SELLER_MAIN_PAGE_STRUCT_VERSION, 0).apply();
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                        Trace.error("seller_main_page_struct", "seller_main_page_struct json error");
                    }
                }

                LogUtil.error("copyStartupConfigData done");
                // Reached whenever the bundle parsed, even if a main page cache check failed, so
                // those failures are not retried until the next build.
                appPreferences.setAppVersion(APP_VERSION);
            }
        }
        AppMethodBeat.o(2154);
    }

    /**
     * Called only with a non-null client_config. Copies the service phone, the init_yx flag, the
     * online stats interval, yx_key and yx_id into AppPreferences one field at a time.
     */
    private void saveClientConfig(ClientConfigEntity config) {
        AppMethodBeat.i(2155);
        AppPreferences.getInstance().setYmtTel(config.service_phone);
        AppPreferences.getInstance().setYxInit(config.init_yx);
        AppPreferences.getInstance().setOnlineStatInterval(config.online_stat_interval);
        AppPreferences.getInstance().setYxKey(config.yx_key);
        AppPreferences.getInstance().setYxId(config.yx_id);
        AppMethodBeat.o(2155);
    }
}
