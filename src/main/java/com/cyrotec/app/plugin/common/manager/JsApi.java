/*
 * Exposes native actions to pages as DSBridge @JavascriptInterface methods. Each method logs its
 * name, casts its argument to a JSONObject, and returns early when it is null. The request methods
 * turn the nested body, query, apiConfig or content objects into JSON text, using an empty string
 * when one is absent. They pass this text and the page's CompletionHandler to a single
 * HybirdApiManager built for the H5 channel. checkLogin, toLogin and rightButton act on the login
 * state and the current screen's title bar.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.xlog.Log;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

@NBSInstrumented
public class JsApi {
    private HybirdApiManager api = new HybirdApiManager(HybirdApiManager.CHANNEL_H5);

    /**
     * Returns 1 when logged in and 0 otherwise, so the page receives a number.
     */
    @JavascriptInterface
    public int checkLogin(Object msg) {

        log("checkLogin");
        return PhoneNumberManager.getInstance().isLogin() ? 1 : 0;
    }

    /**
     * Shows the title bar action button with the given title and makes a click open target_url. It
     * acts only when the current activity is a YmtPluginActivity; missing keys become empty
     * strings through optString.
     */
    @JavascriptInterface
    public void rightButton(Object msg) {
        JSONObject js = (JSONObject) msg;
        log("rightButton");
        if (js == null) {
            log("参数为null");
            return;
        }

        final String title,targetUrl;

        title = js.optString("title");
        targetUrl = js.optString("target_url");
        
        final Activity currentActivity = BaseYMTApp.getApp().getCurrentActivity();

        if (currentActivity instanceof YmtPluginActivity) {
            // View changes are posted to the UI thread because JavascriptInterface calls do not
            // run on it.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Button bt = (Button) currentActivity.findViewById(R.id.tv_title_bar_action);
                        bt.setText(title);
                        bt.setVisibility(View.VISIBLE);

                        bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Drops a click that the helper reports as a fast repeat for this
                                // listener, so one tap opens the target once.
                                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                                    return;
                                }

                                LocalLog.log(v);
                                PluginWorkHelper.jump(targetUrl);
                            }
                        });


                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Starts the phone-number login flow with the application context; nothing is returned to the
     * page.
     */
    @JavascriptInterface
    public void toLogin(Object msg) {

        log("toLogin");
        PhoneNumberManager.getInstance().requestPhoneNumber("", BaseYMTApp.getContext());

    }

    @JavascriptInterface
    public void post(Object msg, CompletionHandler<String> handler) {
        log("post");
        JSONObject js = (JSONObject) msg;
        // A missing argument returns before the handler is ever completed.
        if (js == null) {
            log("参数为null");
            return;
        }
        final String url, body;

        url = js.optString("url");
        JSONObject obj = js.optJSONObject("body");
        // The body is sent as JSON text, or as an empty string when the page omits it.
        body = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        api.post(url, body, handler);
    }

    @JavascriptInterface
    public void get(Object msg, CompletionHandler<String> handler) {
        log("get");
        JSONObject js = (JSONObject) msg;
        if (js == null) {
            log("参数为null");
            return;
        }
        final String url, body;

        url = js.optString("url");
        JSONObject obj = js.optJSONObject("body");
        body = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        api.get(url, body, handler);
    }

    @JavascriptInterface
    public void postWithQuery(Object msg, CompletionHandler<String> handler) {
        log("postWithQuery");
        JSONObject js = (JSONObject) msg;
        if (js == null) {
            log("参数为null");
            return;
        }
        final String url, body, query;

        url = js.optString("url");

        JSONObject obj = js.optJSONObject("query");
        query = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        obj = js.optJSONObject("body");
        body = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        api.postWithQuery(url, query, body, handler);
    }

    @JavascriptInterface
    public void fetch(Object msg, CompletionHandler<String> handler) {
        log("fetch");
        JSONObject js = (JSONObject) msg;
        if (js == null) {
            log("参数为null");
            return;
        }
        final String apiConfig, content;

        JSONObject obj = js.optJSONObject("apiConfig");
        // When apiConfig is missing, the handler is completed with an empty JSONObject so the
        // page's callback still fires. The raw cast is needed because the handler is typed for
        // String results.
        if (obj == null) {
            log("参数为null");
            ((CompletionHandler) handler).complete(new JSONObject());
            return;
        }
        apiConfig = obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString();

        obj = js.optJSONObject("content");
        content = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        api.fetch(apiConfig, content, handler);
    }

    @JavascriptInterface
    public void fetchWithQuery(Object msg, CompletionHandler<String> handler) {
        log("fetchWithQuery");
        JSONObject js = (JSONObject) msg;
        if (js == null) {
            log("参数为null");
            return;
        }
        final String apiConfig, content, query;

        JSONObject obj = js.optJSONObject("apiConfig");
        if (obj == null) {
            log("参数为null");
            ((CompletionHandler) handler).complete(new JSONObject());
            return;
        }
        apiConfig = obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString();

        obj = js.optJSONObject("content");
        content = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        obj = js.optJSONObject("query");
        query = (obj == null ? "" : (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));

        // The query is passed before the content, which is the reverse of the order in which they
        // are read.
        api.fetchWithQuery(apiConfig, query, content, handler);
    }

    /**
     * Each entry goes both to the xlog info channel and to LogUtil at error level.
     */
    private void log(String string) {
        Log.i("DSBridge JsApi", string);
        LogUtil.error(string);
    }
}
