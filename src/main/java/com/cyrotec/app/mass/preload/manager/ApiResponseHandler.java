/*
 * Reacts to server responses that carry an "action" object: it moves onto the main thread, then
 * may open a jump URL and may finish the current activity.
 */
package com.cyrotec.app.mass.preload.manager;

import android.os.Looper;
import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.mass.preload.PreloadApp;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;

import org.json.JSONObject;

/**
 * 分发server返回的一些action事件
 */
public class ApiResponseHandler implements API.IOnResponseListener {

    public static final String ACTION = "action";

    @Override
    public void handleResponse(final JSONObject data) {
        // Navigation and finishing an activity are done on the main thread, so a call from any
        // other thread re-posts the same call to the app handler and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PreloadApp.getHanler().post(() -> handleResponse(data));
            return;
        }
        if (data.has(ACTION)) {
            handleAction(data.optJSONObject(ACTION));
        }
    }

    private void handleAction(JSONObject action) {
        if (action == null)
            return;
        String jumpUrl = action.optString("jump");
        if (!TextUtils.isEmpty(jumpUrl))
            PluginWorkHelper.jump(jumpUrl);
        // This check is independent of the jump, so one action can both open a URL and close the
        // screen; the close is skipped when the app reports no current activity.
        if (action.optBoolean("close_current") && BaseYMTApp.getApp().getCurrentActivity() != null) {
            BaseYMTApp.getApp().getCurrentActivity().finish();
        }
    }
}
