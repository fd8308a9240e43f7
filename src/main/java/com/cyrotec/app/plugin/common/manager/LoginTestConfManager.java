/*
 * Fetches seller test settings from the server and copies each field into local stores: plugin
 * preferences, AppPreferences, an RxPrefrences store and, for a one-time flag, MMKV.
 * fetchLoginTestConf first moves the local publish-guide state to waiting, then lets the server
 * response overwrite it, except that a stored 0 is never replaced by either step. When the server
 * reports the hidden guide, setNotificationAlwaysOn turns on the always-on notification once per
 * install. The response is also posted on the RxEvents tag RX_TEST_CONFIG for other listeners.
 */
package com.cyrotec.app.plugin.common.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKV;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.MainPageApi;
import com.cyrotec.app.plugin.common.util.AlwaysOnNotificationUtil;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.RxPrefrences;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches A/B test settings from the server and stores them in preferences. The seller publish
 * guide state is read and written only through the "com.cyrotec.app.prefs" store.
 */
public class LoginTestConfManager {


    /**
     * Stored flag read by getSupplyPublishConf; only NEW_VERSION (1) maps to true, while
     * OLD_VERSION and any other value map to false.
     */
    public static final String KEY_SUPPLY_PUBLISH_SIMPLE = "supply_publish_simple";
    public static final int OLD_VERSION = 0;
    public static final int NEW_VERSION =1;

    /**
     * RxEvents tag under which the whole SellerTestResponse is posted after it has been stored.
     */
    public static final String RX_TEST_CONFIG = "rx_text_config";


    public static final String KEY_SELLER_PUBLISH_GUIDE = "seller_publish_guide_new";

    /**
     * Publish-guide states; RESET (-1) is also the default when the key is absent, so a never-set
     * guide counts as non-zero and can be overwritten.
     */
    public static final int HIDE_SELLER_PUBLISH_GUIDE = 0;
    public static final int SHOW_SELLER_PUBLISH_GUIDE = 1;
    public static final int WAIT_SELLER_PUBLISH_GUIDE = 2;
    public static final int RESET_SELLER_PUBLISH_GUIDE = -1;
    /**
     * MMKV holds only the one-time flag used by setNotificationAlwaysOn.
     */
    private static MMKV mmkv;

    static {
        AppMethodBeat.i(1532);
        // MMKV must already be initialized when this class first loads, because defaultMMKV is
        // called from the static initializer.
        mmkv = MMKV.defaultMMKV();
        AppMethodBeat.o(1532);
    }

    /**
     * 拉取测试类型配置,通知栏常开
     */
    public static void fetchLoginTestConf() {
        AppMethodBeat.i(1526);
        RxPrefrences.create("com.cyrotec.app.prefs").getInt(KEY_SELLER_PUBLISH_GUIDE, RESET_SELLER_PUBLISH_GUIDE).subscribe(integer -> {
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LoginTestConfManager$$Lambda$1", "rx");
            AppMethodBeat.i(30946);
            // A stored 0 (hidden) is sticky; any other value, including the -1 default, is moved
            // to WAIT (2) before the request. Example: stored 1 becomes 2, then the response
            // handler may replace it.
            if (integer == 0){
                AppMethodBeat.o(30946);
                return;
            }else {
                RxPrefrences.create("com.cyrotec.app.prefs").put(KEY_SELLER_PUBLISH_GUIDE,WAIT_SELLER_PUBLISH_GUIDE);
                AppMethodBeat.o(30946);
            }
        });

        // The callback receives the response cast to SellerTestResponse and delegates to
        // handleResponse.
        API.fetch(new MainPageApi.SellerTestRequest(), new APICallback<MainPageApi.SellerTestResponse>() {

            @SuppressLint("Plugin com.cyrotec.app.application.BaseYMTApp.getApp() Error")
            @Override
            public void completedResponse(IAPIRequest iRequest, IAPIResponse response) {
                AppMethodBeat.i(30943);
                handleResponse(iRequest, (MainPageApi.SellerTestResponse) response);
                AppMethodBeat.o(30943);
            }

            @SuppressLint("Plugin com.cyrotec.app.application.BaseYMTApp.getApp() Error")
            public void handleResponse(IAPIRequest iRequest, MainPageApi.SellerTestResponse response) {
                AppMethodBeat.i(30942);
                // A missing or failed response returns before any write, so every previously
                // stored setting stays as it was.
                if (response == null || response.isStatusError()){
                    AppMethodBeat.o(30942);
                    return;
                }
                YmtPluginPrefrences.getInstance().save("video_upload_type", response.video_upload_type);
                AppPreferences.getInstance().setTestType(response.test_type);
                AppPreferences.getInstance().setMainTestType(response.main_test_type);
                AppPreferences.getInstance().setCallTestType(response.call_test_type);
                YmtPluginPrefrences.getInstance().saveSellerTabName(response.seller_tab_name);
                // Written through the SharedPreferences editor with apply, so the value is visible
                // at once but saved to disk asynchronously.
                AppPreferences.getInstance().getPreferences().edit().putInt("seller_ringtone_test_type", response.ring_tone).apply();

                //本地引导页标识为0时不做重置,否则用接口返回值覆盖
                RxPrefrences.create("com.cyrotec.app.prefs").getInt(KEY_SELLER_PUBLISH_GUIDE, RESET_SELLER_PUBLISH_GUIDE).subscribe(integer -> {
                    ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LoginTestConfManager$1$$Lambda$1", "rx");
                    AppMethodBeat.i(30944);
                    // Same sticky rule as before the request: a local 0 is kept, any other value
                    // takes the server's seller_publish_guide. Example: local 2 with server 1
                    // gives 1.
                    if (integer == 0){
                        AppMethodBeat.o(30944);
                        return;
                    }else {
                        RxPrefrences.create("com.cyrotec.app.prefs").put(KEY_SELLER_PUBLISH_GUIDE,response.seller_publish_guide);
                        AppMethodBeat.o(30944);
                    }
                });

                // This test uses the server value, not the stored one, so a hidden guide from the
                // server always triggers the notification default.
                if(response.seller_publish_guide==HIDE_SELLER_PUBLISH_GUIDE){
                    setNotificationAlwaysOn();
                }
                //货源发布,是否简易版本判断
                RxPrefrences.create("com.cyrotec.app.prefs").put(KEY_SUPPLY_PUBLISH_SIMPLE, response.supply_publish_simple);
                // Posted after the stores are written, so listeners reading those stores see the
                // new values.
                RxEvents.getInstance().post(RX_TEST_CONFIG, response);
                if (!ListUtil.isEmpty(response.install_apps)) {
                    YmtPluginApp.getInstance().hasInstallApp(response.install_apps);
                }
                // A non-empty ocr_risk_user is passed as the jump target; an empty or null value
                // skips the jump.
                if (!TextUtils.isEmpty(response.ocr_risk_user)) {
                    PluginWorkHelper.jump(response.ocr_risk_user);
                }
                AppMethodBeat.o(30942);
            }
        }, "");
        AppMethodBeat.o(1526);
    }

    /**
     * 通知栏常开，仅默认设置一次
     */
    public static void setNotificationAlwaysOn() {
        AppMethodBeat.i(1527);
        //默认打开通知常开，
        if(!mmkv.decodeBool("hasSetNotificationDefaultAlwayOn",false)) {
            // The flag is written only when a phone number exists, so without one every later call
            // tries again.
            if(PhoneNumberManager.getInstance().hasPhoneNumber()){
                mmkv.encode("hasSetNotificationDefaultAlwayOn",true);
                AlwaysOnNotificationUtil.switchAlwaysOn(true);
                AlwaysOnNotificationUtil.switchDoubleRingtone(true);
            }
        }
        AppMethodBeat.o(1527);
    }


    /**
     * Writes any status directly, including 0, which afterwards blocks both overwrites in
     * fetchLoginTestConf.
     */
    public static void setSellerPublishGuide(int status){
        AppMethodBeat.i(1528);
        RxPrefrences.create("com.cyrotec.app.prefs").put(KEY_SELLER_PUBLISH_GUIDE, status);
        AppMethodBeat.o(1528);
    }

    public static Observable<Boolean> getSupplyPublishConf() {
        AppMethodBeat.i(1529);
        // An absent key reads as 0, which maps to false; the mapping runs on the Android main
        // thread because observeOn comes before map.
        Observable<Boolean> observable = RxPrefrences.create("com.cyrotec.app.prefs").getInt(KEY_SUPPLY_PUBLISH_SIMPLE,0)
                .observeOn(AndroidSchedulers.mainThread())
                .map(integer -> {
                    AppMethodBeat.i(30945);
                    Boolean isNewVersion = integer == NEW_VERSION;
                    AppMethodBeat.o(30945);
                    return isNewVersion;
                });
        AppMethodBeat.o(1529);
        return observable;
    }

}
