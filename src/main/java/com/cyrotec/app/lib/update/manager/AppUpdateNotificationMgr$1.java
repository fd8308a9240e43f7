package com.cyrotec.app.lib.update.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.stat.StatServiceUtil;

/**
 * Handles taps on the update notifications.
 */
class AppUpdateNotificationMgr$1 extends BroadcastReceiver {
    final /* synthetic */ AppUpdateNotificationMgr manager;

    AppUpdateNotificationMgr$1(AppUpdateNotificationMgr manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(6317);
        if (intent == null) {
            AppMethodBeat.o(6317);
            return;
        }
        // A missing or non-numeric id makes the whole broadcast be ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra(AppUpdateNotificationMgr.EXTRA_UPDATE_NOTIFICATION_ID))) {
            int notification_id;
            try {
                notification_id = Integer.parseInt(intent.getStringExtra(AppUpdateNotificationMgr.EXTRA_UPDATE_NOTIFICATION_ID));
            } catch (NumberFormatException e) {
                AppMethodBeat.o(6317);
                return;
            }
            // Drops the cache entry so the next update builds a new notification.
            if (AppUpdateNotificationMgr.notifications.containsKey(notification_id)) {
                AppUpdateNotificationMgr.notifications.remove(notification_id);
            }
            // This literal equals ACTION_APK_DOWNLOAD_SUCCESS; a tap on the downloading action
            // only clears the cache.
            if ("com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_SUCCESS".equals(intent.getAction())) {// 点击进行安装
                StatServiceUtil.trackEvent("host_update_notification", "function", "download_success");
                AppUpdateManager.getInstance().doInstallApk();// 安装应用
            } else if (AppUpdateNotificationMgr.ACTION_APK_DOWNLOAD_ERROR.equals(intent.getAction())) { // 点击通知栏 跳转到市场
                StatServiceUtil.trackEvent("host_update_notification", "function", "download_fail");
                AppUpdateManager.getInstance().setHandClickUpdate(true);
                AppUpdateManager.getInstance().openAppMarket();
            }
        }
        AppMethodBeat.o(6317);
    }
}
