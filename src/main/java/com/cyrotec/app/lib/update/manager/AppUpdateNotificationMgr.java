/*
 * Shows, updates and clears system notifications for an APK download, and reacts when the user
 * taps them. A lazily created singleton sets up the notification channel and registers a private
 * receiver for the three download actions. showNotification posts a custom RemoteViews layout once
 * per id and keeps the built Notification in a static map. updateNotification edits that stored
 * object and reposts it, and cancelNotification drops it. A tap broadcasts the action the
 * notification was last given, with the id as a string extra; the receiver removes that id from
 * the map, then starts installation or opens the app market.
 */
package com.cyrotec.app.lib.update.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.R;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateNotificationMgr {

    /**
     * Built before the constructor runs so the constructor can register it; it is the only
     * listener here for the actions that notification taps broadcast.
     */
    private BroadcastReceiver receiver = new NotificationClickReceiver(this);
    /**
     * Assigned only by getInstance in this class, on its first call.
     */
    public static AppUpdateNotificationMgr instance;
    private NotificationManager notificationManager;
    public static final String EXTRA_UPDATE_NOTIFICATION_ID = "com.cyrotec.app.mass.UPDATE_NOTIFICATION_ID";
    public static final String ACTION_APK_DOWNLOADING = "com.cyrotec.app.mass.ACTION_APK_DOWNLOADING";
    public static final String ACTION_APK_DOWNLOAD_SUCCESS = "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_SUCCESS";
    public static final String ACTION_APK_DOWNLOAD_ERROR = "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_ERROR";
    public static final int NOTIFICATION_ID_OFFSET = 100;
    /**
     * Shared by the manager and its static receiver, keyed by notification id. It stays null until
     * the first instance is created, and each constructor call replaces it with an empty map;
     * cancelNotification is the only method here that checks it for null.
     */
    public static Map<Integer, Notification> notifications = null;

    public AppUpdateNotificationMgr() {
        AppMethodBeat.i(6319);
        notifications = new HashMap<>();
        notificationManager = (NotificationManager) BaseYMTApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification needs a channel; its id is the package name, the
        // same id the builder in showNotification passes, so the channel is created here before
        // anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BaseYMTApp.getApp().getAppInfo().getPackageName(), BaseYMTApp.getApp().getAppInfo().getPackageName() + ".name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        IntentFilter intF = new IntentFilter(ACTION_APK_DOWNLOADING);
        intF.addAction(ACTION_APK_DOWNLOAD_SUCCESS);
        intF.addAction(ACTION_APK_DOWNLOAD_ERROR);
        // From Android 13 the registration can state its export mode; RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts, which the package-scoped intents built below are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseYMTApp.getApp().registerReceiver(receiver, intF, Context.RECEIVER_NOT_EXPORTED);
        } else {
            BaseYMTApp.getApp().registerReceiver(receiver, intF);
        }
        AppMethodBeat.o(6319);
    }

    /**
     * The first call builds the manager, which also creates the channel and registers the
     * receiver, so later calls reuse that single registration.
     */
    public static AppUpdateNotificationMgr getInstance() {
        AppMethodBeat.i(6318);
        if (instance == null) {
            instance = new AppUpdateNotificationMgr();
        }
        AppMethodBeat.o(6318);
        return instance;
    }

    // 展示自定义view的系统通知栏
    public void showNotification(int notification_id, String ticker, String contentTxt, String action) {
        // Does nothing if the id is already in the map, so repeated calls with one id post only
        // the first version; any exception while building or posting is logged and swallowed.
        AppMethodBeat.i(6320);
        try {
            if (!notifications.containsKey(notification_id)) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseYMTApp.getContext(), BaseYMTApp.getApp().getAppInfo().getPackageName())//
                        .setSmallIcon(BaseYMTApp.getContext().getApplicationInfo().icon)//
                        .setTicker(ticker)//
                        .setWhen(System.currentTimeMillis())//
                        .setDefaults(Notification.DEFAULT_LIGHTS)//
                        .setAutoCancel(true)//
                        .setUsesChronometer(false);
                RemoteViews views = new RemoteViews(BaseYMTApp.getContext().getPackageName(),
                        R.layout.app_update_notification_view);
                // Empty strings leave the layout's own text in place.
                if (!TextUtils.isEmpty(ticker)) {
                    views.setTextViewText(R.id.tv_notify_title, ticker);
                }
                if (!TextUtils.isEmpty(contentTxt)) {
                    views.setTextViewText(R.id.tv_notify_content, contentTxt);
                }

                // setPackage makes the broadcast explicit to this app, so the not-exported
                // receiver still gets it.
                Intent intent = new Intent(action);
                intent.setPackage(BaseYMTApp.getContext().getPackageName());
                intent.putExtra(EXTRA_UPDATE_NOTIFICATION_ID, "" + notification_id);
                // The request code is the id plus NOTIFICATION_ID_OFFSET, e.g. id 3 gives 103;
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that code, so a tap
                // carries the latest action. FLAG_IMMUTABLE is added only from API 23, where it
                // exists.
                PendingIntent pending = PendingIntent.getBroadcast(BaseYMTApp.getContext(), notification_id + NOTIFICATION_ID_OFFSET, intent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

                // Downloading shows the progress bar in place of the text, while success and error
                // do the reverse; any other action keeps the layout's default visibility.
                if (ACTION_APK_DOWNLOADING.equals(action)) {
                    views.setViewVisibility(R.id.pbar_notify, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_notify_content, View.GONE);
                } else if (ACTION_APK_DOWNLOAD_SUCCESS.equals(action)) {
                    views.setViewVisibility(R.id.pbar_notify, View.GONE);
                    views.setViewVisibility(R.id.tv_notify_content, View.VISIBLE);
                } else if (ACTION_APK_DOWNLOAD_ERROR.equals(action)) {
                    views.setViewVisibility(R.id.pbar_notify, View.GONE);
                    views.setViewVisibility(R.id.tv_notify_content, View.VISIBLE);
                }

                mBuilder.setCustomContentView(views);
                // The same broadcast is the tap target and the full-screen intent; false means it
                // is not requested as high priority.
                mBuilder.setContentIntent(pending).setFullScreenIntent(pending, false);
                notificationManager.notify(notification_id, mBuilder.build());
                // build() runs a second time, so the stored Notification is a separate object from
                // the posted one; updateNotification later edits and reposts this stored object
                // under the same id.
                notifications.put(notification_id, mBuilder.build());
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
            Trace.log("down apk notification error", "");
        }
        AppMethodBeat.o(6320);
    }

    // 更新自定义view的系统通知栏
    public void updateNotification(int notification_id, String ticker,
                                   String contentTxt, int progress, int max, String action) {
        AppMethodBeat.i(6321);
        // Known ids are edited in place and reposted under the same id; unknown ids fall through
        // to showNotification, which takes no progress or max.
        if (notifications.containsKey(notification_id)) {
            Notification notification = notifications.get(notification_id);

            Intent intent = new Intent(action);
            intent.setPackage(BaseYMTApp.getContext().getPackageName());
            intent.putExtra(EXTRA_UPDATE_NOTIFICATION_ID, "" + notification_id);
            // The PendingIntent is rebuilt with the new action, so a tap after success or error
            // broadcasts that outcome rather than the downloading action.
            notification.contentIntent = PendingIntent.getBroadcast(BaseYMTApp.getContext(),
                    notification_id + NOTIFICATION_ID_OFFSET, intent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            if (ACTION_APK_DOWNLOADING.equals(action)) {
                notification.contentView.setViewVisibility(R.id.pbar_notify, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.tv_notify_content, View.GONE);
                // The bar shows progress out of max, e.g. 40 of 160 fills a quarter; false makes
                // it determinate.
                notification.contentView.setProgressBar(R.id.pbar_notify, progress, max, false);
            } else if (ACTION_APK_DOWNLOAD_SUCCESS.equals(action)) {
                notification.contentView.setViewVisibility(R.id.pbar_notify, View.GONE);
                notification.contentView.setViewVisibility(R.id.tv_notify_content, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.tv_notify_content, contentTxt);
            } else if (ACTION_APK_DOWNLOAD_ERROR.equals(action)) {
                notification.contentView.setViewVisibility(R.id.pbar_notify, View.GONE);
                notification.contentView.setViewVisibility(R.id.tv_notify_content, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.tv_notify_content, contentTxt);
            }
            notificationManager.notify(notification_id, notification);

        } else {
            showNotification(notification_id, ticker, contentTxt, action);
        }

        AppMethodBeat.o(6321);
    }

    // 取消自定义view的系统通知栏
    public void cancelNotification(int notification_id) {
        AppMethodBeat.i(6322);
        // Returns early for an id that is not tracked or for a map not yet created, so the system
        // notification is cancelled only for ids still in the map; an id already removed by a tap
        // is not cancelled here.
        if (notifications == null || !notifications.containsKey(notification_id)) {
            AppMethodBeat.o(6322);
            return;
        }
        notifications.remove(notification_id);
        if (notificationManager != null) {
            notificationManager.cancel(notification_id);
        }
        AppMethodBeat.o(6322);
    }

    /**
     * Works through AppUpdateNotificationMgr's static map and AppUpdateManager's singleton.
     */
    static class NotificationClickReceiver extends BroadcastReceiver {
        final AppUpdateNotificationMgr manager;

        NotificationClickReceiver(AppUpdateNotificationMgr manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(6317);
            if (intent == null) {
                AppMethodBeat.o(6317);
                return;
            }
            // Intents without the id extra are ignored; the id arrives as a string because both
            // builders put it as "" + id, and a non-numeric value ends the call.
            if (!TextUtils.isEmpty(intent.getStringExtra(AppUpdateNotificationMgr.EXTRA_UPDATE_NOTIFICATION_ID))) {
                int notification_id;
                try {
                    notification_id = Integer.parseInt(intent.getStringExtra(AppUpdateNotificationMgr.EXTRA_UPDATE_NOTIFICATION_ID));
                } catch (NumberFormatException e) {
                    AppMethodBeat.o(6317);
                    return;
                }
                // Dropping the id means a later updateNotification with it posts a fresh
                // notification through showNotification.
                if (AppUpdateNotificationMgr.notifications.containsKey(notification_id)) {
                    AppUpdateNotificationMgr.notifications.remove(notification_id);
                }
                // A tap on the downloading action only clears the cache.
                if (AppUpdateNotificationMgr.ACTION_APK_DOWNLOAD_SUCCESS.equals(intent.getAction())) {// 点击进行安装
                    // Records the tap under download_success before asking AppUpdateManager to
                    // install.
                    StatServiceUtil.trackEvent("host_update_notification", "function", "download_success");
                    AppUpdateManager.getInstance().doInstallApk();// 安装应用
                } else if (AppUpdateNotificationMgr.ACTION_APK_DOWNLOAD_ERROR.equals(intent.getAction())) { // 点击通知栏 跳转到市场
                    StatServiceUtil.trackEvent("host_update_notification", "function", "download_fail");
                    // Marks the update as a hand click before the market is opened.
                    AppUpdateManager.getInstance().setHandClickUpdate(true);
                    AppUpdateManager.getInstance().openAppMarket();
                }
            }
            AppMethodBeat.o(6317);
        }
    }
}
