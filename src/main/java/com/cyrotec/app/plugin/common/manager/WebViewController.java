/*
 * Builds the identity data that pages in the app's WebViews receive: a user-agent suffix, query
 * parameters, a signed URL, request headers and login cookies. A static block computes appVersion
 * once, when the class loads. The user-agent, URL and header builders read appVersion together
 * with account, device and networking-sequence values fetched fresh on each call. The two
 * appendAppInfo overloads splice the same parameter set into http(s) URLs. buildMacUrl adds a
 * signature parameter, buildMacHeader fills X- headers, and synCookies copies the stored cookie
 * into the WebView cookie store.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.manager.CodeManager;
import com.cyrotec.app.mass.manager.DeviceInfoManager;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserAccountManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.WebSecurityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置Webview的基本信息
 */

public class WebViewController {
    /**
     * Host version name and plugin version name joined by a dot: host 5.2.0 and plugin 1.3 give
     * 5.2.0.1.3. It stays empty if the host package lookup throws NameNotFoundException.
     */
    static String appVersion = "";

    static {
        try {
            appVersion = PluginApp.getInstance().getPackageManager().getPackageInfo(
                    BaseYMTApp.getApp().getPackageName(), 0
            ).versionName;
            appVersion = appVersion + "." + PluginManager.getInstance().getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * UA设置
     */
    public static String builtUserAgent(final String userAgentString) {
        // Appends " Agri-App/<uid>:<release type>:<appVersion>" to the given user agent. A null
        // input falls back to a fixed desktop Firefox string, so the result is never null.
        String newUserAgent = "";
        String defaultUserAgent = userAgentString;
        if (userAgentString == null) {
            defaultUserAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        }
        newUserAgent = defaultUserAgent + " Agri-App/" + UserAccountManager.getInstance().getUid() + ":"
                + getReleaseType2() + ":" + appVersion;
        return newUserAgent;
    }

    private static int getReleaseType2() {
        return BaseYMTApp.getApp().getReleaseType();
    }

    @Nullable
    public static String appendAppInfo(String url) {
        if (null == url) {
            return null;
        }
        String appendedUrl = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String customerId = UserAccountManager.getInstance().getCustomerId();
            String sessionId = UserAccountManager.getInstance().getSid();
            String appendInfo = String.format("app_uid=%s&app_id=%s&version=%s&gim=%s&customer_id=%s&seq=%s&sid=%s&fCode=%s", UserAccountManager.getInstance().getUid(), getReleaseType2(), appVersion,
                    getGim(), TextUtils.isEmpty(customerId) ? "0" : customerId, APIManager.getInstance().getNetWorkingSequence(), TextUtils.isEmpty(sessionId) ? "0" : sessionId
                    , BaseYMTApp.getApp().getAppInfo().getFCode());
            if (url.contains("?")) {
                int index = url.indexOf('?');
                appendedUrl = url.substring(0, index) + "?" + appendInfo + "&" + url.substring(index + 1);
            } else if (url.contains("#")) {
                int index = url.indexOf('#');
                appendedUrl = url.substring(0, index) + "?" + appendInfo + "#" + url.substring(index + 1);
            } else {
                appendedUrl = url + "?" + appendInfo;
            }
        }
        return appendedUrl != null ? appendedUrl : url;
    }

    private static String getGim() {
        return DeviceInfoManager.getInstance().getGim();
    }

    /**
     * 生成免登录的url
     */
    @Nullable
    public static String buildMacUrl(String url) {
        // Signs the url with the uid, key, sid, sequence and token through
        // WebSecurityUtils.buildMac and appends the result as the mac query parameter. If no mac
        // is produced, the method returns null rather than the unsigned url.
        String uid = UserAccountManager.getInstance().getUid();
        String key = CodeManager.getKey();
        String sid = UserAccountManager.getInstance().getSid();
        String seq = APIManager.getInstance().getNetWorkingSequence();
        String token = UserAccountManager.getInstance().getToken();
        String mac = WebSecurityUtils.buildMac(url, uid, key, sid, seq, token);
        return mac != null ? Uri.parse(url).buildUpon().appendQueryParameter("mac", mac).build().toString() : null;
    }

    /**
     * Writes the headers into the caller's map and returns that same map, so existing entries with
     * these names are overwritten. A null map is replaced by a new HashMap. The customer id here
     * comes from UserInfoManager, not from UserAccountManager as in the URL builders.
     */
    public static Map<String, String> buildMacHeader(Map<String, String> map) {
        String uid = UserAccountManager.getInstance().getUid();
        String sid = UserAccountManager.getInstance().getSid();
        String seq = APIManager.getInstance().getNetWorkingSequence();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("X-User-Id", uid);
        map.put("X-Customer-Id", "" + UserInfoManager.getInstance().getCustomerId());
        map.put("X-App-Sid", sid);
        map.put("X-Seq", seq);
        map.put("X-Type", "100");
        map.put("X-Gim", getGim());
        map.put("X-App_Version", appVersion);
        return map;
    }

    /**
     * Same splicing as the one-argument appendAppInfo, with web_ref placed before fCode. web_ref
     * is passed through Uri.encode so characters such as & or = in it cannot split the query.
     */
    @Nullable
    public static String appendAppInfo(String url, String web_ref) {
        if (null == url) {
            return null;
        }
        String appendedUrl = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String customerId = UserAccountManager.getInstance().getCustomerId();
            String sessionId = UserAccountManager.getInstance().getSid();
            String appendInfo = String.format("app_uid=%s&app_id=%s&version=%s&gim=%s&customer_id=%s&seq=%s&sid=%s&web_ref=%s&fCode=%s", UserAccountManager.getInstance().getUid(), getReleaseType2(), appVersion,
                    getGim(), TextUtils.isEmpty(customerId) ? "0" : customerId, APIManager.getInstance().getNetWorkingSequence(), TextUtils.isEmpty(sessionId) ? "0" : sessionId
                    , Uri.encode(web_ref), BaseYMTApp.getApp().getAppInfo().getFCode());
            if (url.contains("?")) {
                int index = url.indexOf('?');
                appendedUrl = url.substring(0, index) + "?" + appendInfo + "&" + url.substring(index + 1);
            } else if (url.contains("#")) {
                int index = url.indexOf('#');
                appendedUrl = url.substring(0, index) + "?" + appendInfo + "#" + url.substring(index + 1);
            } else {
                appendedUrl = url + "?" + appendInfo;
            }
        }
        return appendedUrl != null ? appendedUrl : url;
    }

    /**
     * Does nothing unless the user is logged in, the url is non-empty and a cookie string has been
     * stored.
     */
    public static void synCookies(Context context, String url) {
        if (!PhoneNumberManager.getInstance().isLoggedIn() || TextUtils.isEmpty(url)) {
            return;
        }
        String cookieStr = new YmtPluginPrefrences().getCookie();
        if (TextUtils.isEmpty(cookieStr)) {
            return;
        }
        // CookieSyncManager must be created here before its getInstance is used for the sync at
        // the end. Session cookies are removed first. The same stored cookie string is then set
        // once for each of four domain attributes, each with HttpOnly and path /.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.setCookie(url, cookieStr + "; HttpOnly; path=/; domain=.agri-market.example");
        cookieManager.setCookie(url, cookieStr + "; HttpOnly; path=/; domain=.agri-trade.example");
        cookieManager.setCookie(url, cookieStr + "; HttpOnly; path=/; domain=.farm-field.example");
        cookieManager.setCookie(url, cookieStr + "; HttpOnly; path=/; domain=.farm-cloud.example");
        CookieSyncManager.getInstance().sync();
    }


}
