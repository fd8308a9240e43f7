/*
 * Static methods that a page in a WebView calls through a JavaScript bridge; most take the WebView
 * first and the page's arguments after it. Some take a JsCallback: a reply is built in a
 * JsResponse, made into escaped JSON by toEscapedJson and passed to the callback by respond.
 * Upload and market-buy calls give the response and callback to small listener classes, which fill
 * them and send them later. Pages can register long-lived callbacks by type in a shared static
 * map, and preformJsCallback and callBackPress later look one up by type to push an event. Other
 * methods read or change app state such as location, login, server domain, version and the
 * title-bar button.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.manager.ymtinternal.entity.AppInfo;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.JsResponse;
import com.cyrotec.app.plugin.common.entity.JsReturnEvent;
import com.cyrotec.app.plugin.common.entity.MerchantSku;
import com.cyrotec.app.plugin.common.view.WebViewVideo;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ReflectUtil;
import com.cyrotec.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Js Bridge
 */
@NBSInstrumented
@SuppressWarnings("unused")
public class JsScope {
    /**
     * Type names a page passes to registerJs; the unread-count runnable looks up the literal
     * "message", which equals CALLBACK_MESSAGE.
     */
    public static final String CALLBACK_MESSAGE = "message";
    public static final String CALLBACK_LOGIN = "login_app";
    public static final String CALLBACK_LOGOUT = "logout_app";
    public static final String CALLBACK_RESUME = "resume";
    /**
     * 点击back/finish后的回调
     */
    public static final String CALLBACK_BACKPRESS = "backpress";
    public static final String RETURN_BACKPRESS = "return_backpress";

    //store callbacks by type
    private static final Map<String, InjectedChromeClient.JsCallback> callbacks = new HashMap<>();
    //the app's own domains, those WebViewController.synCookies gives the session cookie
    private static final String[] APP_DOMAINS = {"agri-market.example", "agri-trade.example", "farm-field.example", "farm-cloud.example"};

    //获取定位信息
    public static Location geo(WebView webView) {
        // Latitude and longitude go through + "" and so are set on every call, even when the
        // manager holds no fix; city, county, province and address stay null when the manager has
        // none.
        UserInfoManager mUserInfoManager = UserInfoManager.getInstance();
        Location location = new Location();
        location.latitude = mUserInfoManager.getLatitude() + "";
        location.longitude = mUserInfoManager.getLongitude() + "";
        if (mUserInfoManager.getCity() != null) {
            location.city = mUserInfoManager.getCity().getName();
        }
        if (mUserInfoManager.getCounty() != null) {
            location.county = mUserInfoManager.getCounty().getName();
        }
        if (mUserInfoManager.getProvince() != null) {
            location.province = mUserInfoManager.getProvince().getName();
        }
        if (mUserInfoManager.getAddress() != null) {
            location.addrStr = mUserInfoManager.getAddress();
        }
        return location;
    }

    /**
     * The WebView is not used; the text is shown only as a native toast.
     */
    public static void alert(WebView webView, String msg) {
        ToastUtil.show(msg);
    }

    //注册事件
    public static void registerJs(WebView webView, String registerType, InjectedChromeClient.JsCallback jsCallback) {
        // A null or empty type is ignored. The map holds one callback per type, so registering the
        // same type again replaces the earlier callback. The callback is marked permanent before
        // it is stored.
        if (!TextUtils.isEmpty(registerType)) {
            jsCallback.setPermanent(true);
            callbacks.put(registerType, jsCallback);
        }
    }

    //取消事件注册
    public static void unRegisterJs(WebView webView, String registerType) {
        // Removing a type that has no callback does nothing.
        if (!TextUtils.isEmpty(registerType)) {
            callbacks.remove(registerType);
        }
    }


    /**
     * 上传图片或视频文件，可选择多张。
     *
     * @param webView      webView
     * @param maxUploads   最多选择张数
     * @param showCamera   是否显示"拍照"选项
     * @param showGallery  是否显示"相册"选择
     * @param showVideo    是否显示"录像"
     * @param jsCallback   回调函数
     */
    public static void uploadFile(WebView webView, int maxUploads, boolean showCamera, boolean showGallery, boolean showVideo, InjectedChromeClient.JsCallback jsCallback) {
        // This response is filled and sent only by the upload callback or by the catch block
        // below. The callback is attached only when the current activity is a WebViewPage;
        // otherwise the upload still starts, and this method replies only through the catch block.
        final JsResponse<List> jsResponse = new JsResponse<>();
        try {
            Activity activity = BaseYMTApp.getApp().getCurrentActivity();
            if(activity != null && activity instanceof WebViewVideo.WebViewPage) {
                ((WebViewVideo.WebViewPage) activity).setUploadFileCallback(new JsScopeUploadFileCallback(jsResponse, jsCallback));
            }
            FileUploadManager fileUploadManager = new FileUploadManager();
            // The path is empty here. JsScopeUploadFileCallback sends the list it receives
            // unchanged, even an empty one.
            fileUploadManager.uploadFile("", maxUploads, showCamera, showGallery, showVideo);
        } catch (Exception e) {
            // Any exception, whether from getting the activity or from starting the upload,
            // becomes a status -1 reply carrying the exception's message.
            LocalLog.log(e);
            jsResponse.status = -1;
            jsResponse.err_msg = e.getMessage();
            respond(jsResponse, jsCallback);
        }
    }

    /**
     * 上传图片文件。
     *
     * @param webView      webView
     * @param filePath   image key
     * @param jsCallback   回调函数
     */
    public static void uploadImage(WebView webView, String filePath, InjectedChromeClient.JsCallback jsCallback) {
        final JsResponse<ImageData> jsResponse = new JsResponse<>();
        try {
            Activity activity = BaseYMTApp.getApp().getCurrentActivity();
            if(activity != null && activity instanceof WebViewVideo.WebViewPage) {
                ((WebViewVideo.WebViewPage) activity).setUploadFileCallback(new JsScopeUploadImageCallback(jsResponse, jsCallback));
            }
            FileUploadManager fileUploadManager = new FileUploadManager();
            // Following the argument order of the other overload, this asks for at most one file
            // with the camera option off and the gallery and video options on. The reply holds
            // only the first file, as an ImageData.
            fileUploadManager.uploadFile(filePath, 1, false, true, true);
        } catch (Exception e) {
            LocalLog.log(e);
            jsResponse.status = -1;
            jsResponse.err_msg = e.getMessage();
            respond(jsResponse, jsCallback);
        }
    }

    /**
     * 图片和录像上传
     */
    public static void uploadFile(WebView webView, final String filePath, int maxUploads, boolean showCamera, boolean showGallery, boolean showVideo, InjectedChromeClient.JsCallback jsCallback) {
        // Same flow as the first uploadFile, except that the page's filePath is passed on and
        // JsScopeUploadFilesCallback replies status -1 when the list is null or empty, instead of
        // sending it.
        final JsResponse<List> jsResponse = new JsResponse<>();
        try {
            Activity activity = BaseYMTApp.getApp().getCurrentActivity();
            if(activity != null && activity instanceof WebViewVideo.WebViewPage) {
                ((WebViewVideo.WebViewPage) activity).setUploadFileCallback(new JsScopeUploadFilesCallback(jsResponse, jsCallback));
            }
            FileUploadManager fileUploadManager = new FileUploadManager();
            fileUploadManager.uploadFile(filePath, maxUploads, showCamera, showGallery, showVideo);
        } catch (Exception e) {
            LocalLog.log(e);
            jsResponse.status = -1;
            jsResponse.err_msg = e.getMessage();
            JsScope.respond(jsResponse, jsCallback);
        }
    }

    /**
     * 在WebView中加载url
     */
    public static void ymtAction(WebView webView, String url) {
        webView.loadUrl(url);
    }


    /**
     * HTML页面中post过来的scheme, 跳到相应地locTarget.
     */
    public static void jump2Native(WebView webView, String locTarget) {
        PluginWorkHelper.jump(locTarget);
    }

    /**
     * Gson output (through the NBS wrapper) first has each backslash doubled, then a backslash put
     * before each double quote, so the JSON can sit inside a double-quoted string. The order
     * matters: escaping quotes first would let the backslash pass double the backslashes just
     * added. Example: {"a":"hi"} becomes {\"a\":\"hi\"}.
     */
    private static String toEscapedJson(Object object) {
        Gson gson = new Gson();
        // In Java source, "\\\\" is the regex for one backslash, and "\\\\\\\\" is a replacement
        // giving two literal backslashes.
        return NBSGsonInstrumentation.toJson(gson, object).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
    }

    /**
     * The response is serialised twice, once for the log and once for the callback. A
     * JsCallbackException is logged and swallowed, so callers never learn that delivery failed.
     */
    static void respond(JsResponse jsResponse, InjectedChromeClient.JsCallback jsCallback) {
        LogUtil.log(toEscapedJson(jsResponse));
        try {
            jsCallback.apply(toEscapedJson(jsResponse));
        } catch (InjectedChromeClient.JsCallback.JsCallbackException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a callback is registered under tag and apply succeeds. It returns
     * false when nothing is registered or apply throws. The callback stays in the map, so it can
     * fire again; for example, a count of 3 is sent as the JSON text 3.
     */
    public static boolean preformJsCallback(String tag, Object object) {
        if (callbacks.get(tag) != null) {
            InjectedChromeClient.JsCallback jsCallback = callbacks.get(tag);
            try {
                jsCallback.apply(toEscapedJson(object));
            } catch (InjectedChromeClient.JsCallback.JsCallbackException e) {
                LocalLog.log(e);
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 跳转到登录页面
     */
    public static boolean toLogin(WebView webView) {
        // Passes an empty first argument and the current activity to goLogin, and returns its
        // result.
        return PhoneNumberManager.getInstance().goLogin("", BaseYMTApp.getApp().getCurrentActivity());
    }

    /**
     * 判断是否登录
     */
    public static boolean checkLogin(WebView webView) {
        return PhoneNumberManager.getInstance().isLogin();
    }

    /**
     * 登出
     */
    public static boolean logout(WebView webView) {
        // Returns true on every call, whatever logout did.
        UserInfoManager.getInstance().logout();
        return true;
    }

    /**
     * 页面跳转到客户会话界面
     */
    public static void toChatingPage(WebView webView, String fromPage, String customerType, String customer_nickname, String customer_avator, String customer_uid) {
        // The helper takes the page's arguments in a different order (uid first) plus a fixed "0".
        // The intent is started from whatever activity is current.
        Intent intent = PluginWorkHelper.resolveChattingIntent(customer_uid, customerType, customer_nickname, customer_avator, fromPage, "0");
        BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
    }

    /**
     * H5 返回数据
     */
    public static void backJsReturn(WebView webView, String jsEvent, String jsParams) {
        // The event name is used both as the event's type and as the RxEvents tag. The page's
        // parameters are passed on as a raw string, not parsed.
        JsReturnEvent jsReturnEvent = new JsReturnEvent();
        jsReturnEvent.type = jsEvent;
        jsReturnEvent.data = jsParams;
        RxEvents.getInstance().post(jsEvent, jsReturnEvent);
    }

    /**
     * 查询web未读消息
     */
    public static void postUnReadMsgNum() {
        // The count is read on a background executor. JsScopeUnreadMsgTask then hops to the UI
        // thread and calls the "message" callback, and only when the count is non-zero.
        YMTExecutors.background().execute(new JsScopeUnreadMsgTask("JsScope-queryNumMsgCenterNotRead"));
    }

    /**
     * 点击物理返回，优先执行web页面的返回
     */
    public static boolean callBackPress() {
        // One-shot: the back-press callback is applied with an empty string and removed only after
        // apply succeeds, so the page must register again to take the next back press. This method
        // catches any Exception; on failure the callback stays registered and false is returned.
        if (callbacks.containsKey(CALLBACK_BACKPRESS)) {
            InjectedChromeClient.JsCallback jsCallback = callbacks.get(CALLBACK_BACKPRESS);
            try {
                jsCallback.apply("");
                callbacks.remove(CALLBACK_BACKPRESS);
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * isFromWeb
     */
    public static boolean isFromWeb(WebView webView) {
        // True when the WebView has history, or when the fixed class name contains the last page
        // name. Because of that direction, a name that is part of it, such as the simple name
        // InnerWebViewActivity, also matches.
        return webView.canGoBack() || "com.cyrotec.app.mass.web.activity.InnerWebViewActivity".contains(BaseYMTApp.getApp().getLastPageName());
    }

    /**
     * 动态指定服务器: only the app's own, the one the setting cyrotec.api.domain names or a host[:port]
     * under one of APP_DOMAINS; any other is ignored.
     */
    public static void setAppHost(WebView webView, String domain) {
        // When the domain passes the check, it is set on APIManager and saved under "setAppHost"
        // with commit, which writes at once. Then APIManager's API map is emptied.
        if (!isAppHost(domain)) {
            return;
        }
        APIManager.getInstance().setDomain(domain);
        AppPreferences.getInstance().getPreferences().edit().putString("setAppHost", domain).commit();
        APIManager.getInstance().getApiMap().clear();
    }

    /**
     * A null domain is rejected. An exact match with the DOMAIN_PROPERTY system property is
     * accepted. Otherwise the whole string must be zero or more labels, each of word characters or
     * hyphens followed by a dot, then an app domain, then an optional :port.
     */
    private static boolean isAppHost(String domain) {
        if (domain == null) {
            return false;
        }
        if (domain.equals(System.getProperty(APIManager.DOMAIN_PROPERTY))) {
            return true;
        }
        for (String appDomain : APP_DOMAINS) {
            // Pattern.quote keeps the dots in the app domain literal, and matches() needs the
            // whole string to fit. So api.agri-market.example:8080 and agri-market.example pass,
            // while xagri-market.example and agri-market.example.org fail.
            if (domain.matches("([\\w-]+\\.)*" + Pattern.quote(appDomain) + "(:\\d+)?")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 动态指定RemoveDomain
     */
    public static void setRemoveDomain(WebView webView, String domain) {
        // Writes APIManager's private field mRemoveDomain by reflection and saves the same value
        // under "setRemoveDomain".
        ReflectUtil.setFieldValue(APIManager.getInstance(), "mRemoveDomain", domain);
        AppPreferences.getInstance().getPreferences().edit().putString("setRemoveDomain", domain).commit();
    }

    /**
     * 动态指定版本号
     */
    public static void setAppVersion(WebView webView, String version) {
        // Replaces APIManager's appInfo field by reflection with a new AppInfo built from the
        // given version and fixed other values, then saves the version under "setAppVersion".
        ReflectUtil.setFieldValue(APIManager.getInstance(), "appInfo", new AppInfo("", version, 1, null));
        AppPreferences.getInstance().getPreferences().edit().putString("setAppVersion", version).commit();
    }

    /**
     * invokeNativeMarketBuy
     *
     * @param webView
     * @param skuId : 购买的商品ID
     * @param enterSite       : 入口站点
     * @param jsCallback      : 回调函数
     */
    public static void invokeNativeMarketBuy(WebView webView, String skuId, String enterSite, InjectedChromeClient.JsCallback jsCallback) {
        final JsResponse<String> jsResponse = new JsResponse<>();
        // Opens the quick-buy popup on the current activity. The listener fills the response and
        // replies on each outcome: success and paying give 0, cancel gives -1, failure gives -2.
        PopupViewManager.getInstance().showMarketQuickBuy(BaseYMTApp.getApp().getCurrentActivity(), skuId, enterSite, new JsScopeMarketBuyListener(jsResponse, jsCallback));
    }

    /**
     * invokeNativeMarketBuy
     *
     * @param webView
     * @param skuId : 购买的商品ID
     * @param enterSite       : 入口站点
     */
    public static void invokeNativeMarketBuy(WebView webView, String skuId, String enterSite) {
        // With a null listener, the page gets no reply from the popup.
        PopupViewManager.getInstance().showMarketQuickBuy(BaseYMTApp.getApp().getCurrentActivity(), skuId, enterSite, null);
    }

    /**
     * hideJdPopOK
     */
    public static void hideJdPopOk(WebView webView, String value) {
        // Acts only when the current activity is a WebViewPage and value contains that page's
        // current URL. For example, a value of a/b?x=1 with a current URL of a/b sets the flag.
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity instanceof WebViewVideo.WebViewPage) {
            LogUtil.log("hideJdPopOk");
            if (value.contains(((WebViewVideo.WebViewPage) activity).getCur_url())) {
                ((WebViewVideo.WebViewPage) activity).setJdHide(true);
            }
        }

    }


    /**
     * jsTrackOk
     */
    public static void jsTrackOk(WebView webView, String value) {
        // Same containment check as hideJdPopOk, but it sets the JsTrack flag. Both URLs are
        // logged first so a mismatch can be seen.
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity instanceof WebViewVideo.WebViewPage) {
            LogUtil.log("jsTrackOk");
            LogUtil.log("url:>>" + value);
            LogUtil.log("wv_url:>>" + ((WebViewVideo.WebViewPage) activity).getCur_url());
            if (value.contains(((WebViewVideo.WebViewPage) activity).getCur_url())) {
                ((WebViewVideo.WebViewPage) activity).setJsTrack(true);
            }
        }
    }

    public static void rightButton(WebView webView, String right_button_text, String right_button_locTarget) {
        // Only a YmtPluginActivity gets the button. The view changes run through runOnUiThread,
        // because Android views may be touched only on the UI thread.
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity instanceof YmtPluginActivity) {
            activity.runOnUiThread(new JsScopeTitleButtonRunnable(activity, right_button_text, right_button_locTarget));
        }
    }

    /**
     * 优币支付
     *
     * @param webView
     * @param sku_id
     * @param spu_id
     * @param price
     * @param price_type
     * @param optional
     * @param title
     * @param desc
     * @param order_id
     */
    public static void doPayWithTcoin(WebView webView, int sku_id, int spu_id, String price, String price_type, String optional, String title, String desc, String order_id) {
        // The price must parse as an integer: "12" gives 12, while "12.5" or null throws
        // NumberFormatException, which is logged, and no payment starts. A bad price_type is only
        // logged and leaves that field as MerchantSku set it.
        MerchantSku merchantSku = new MerchantSku();
        merchantSku.sku_id = sku_id;
        merchantSku.spu_id = spu_id;
        try {
            merchantSku.price = Integer.valueOf(price);
        } catch (Exception e) {
            LocalLog.log(e);
            return;
        }
        try {
            merchantSku.price_type = Integer.valueOf(price_type);
        } catch (Exception e) {
            LocalLog.log(e);
        }
        merchantSku.spec = optional;
        merchantSku.title = title;
        merchantSku.desc = desc;
        merchantSku.order_id = order_id;

        EventManagerHelper.doPayWithTcoin(merchantSku);//支付
    }

    /**
     * Reply payload for uploadImage: JsScopeUploadImageCallback fills filename with the uploaded
     * file's URL and size with 0.
     */
    public static class ImageData {
        public String filename;
        public int size;

        public ImageData(String filename, int size) {
            this.filename = filename;
            this.size = size;
        }
    }

    /**
     * Every field is null unless geo sets it, and geo sets latitude and longitude on every call.
     */
    public static class Location {
        @Nullable
        public String latitude; // 定位的纬度
        @Nullable
        public String longitude; // 定位的经度
        @Nullable
        public String city;// 定位的城市
        @Nullable
        public String county;// 定位的区/县
        @Nullable
        public String province;// 定位的省份
        @Nullable
        public String addrStr;
    }
}
