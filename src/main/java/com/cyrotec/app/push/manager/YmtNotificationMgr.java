/*
 * Lazily creates one instance that holds the system NotificationManager and, on Android O and
 * later, the high-importance ymt_push channel it posts to. Both showNotification overloads go
 * through the private show and differ only in which argument fills the title and the text. Each
 * notification is posted under the caller's id, which is also its PendingIntent request code, so
 * posting again with the same id replaces it. readByNotificationId cancels by that id, as
 * NewUnreadNotificationAlertManager does with a group id's hashCode.
 */
package com.cyrotec.app.push.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * Shows the push and chat notifications; a tap opens the intent given, and the id given is the one
 * readByNotificationId removes.
 */
public class YmtNotificationMgr {
    static final String CHANNEL_ID = "ymt_push";
    private static YmtNotificationMgr instance;

    private final NotificationManager notificationManager;

    private YmtNotificationMgr() {
        notificationManager = (NotificationManager) BaseYMTApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O on; on older versions the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * synchronized so that two threads calling it at once cannot build two instances.
     */
    public static synchronized YmtNotificationMgr getInstance() {
        if (instance == null) {
            instance = new YmtNotificationMgr();
        }
        return instance;
    }

    /**
     * ticker is also the notification's title.
     */
    public void showNotification(int notificationId, String ticker, String text, Intent intent) {
        show(notificationId, ticker, ticker, text, intent, 0);
    }

    /**
     * ticker is also the notification's text; number 0 shows no count.
     */
    public void showNotification(int notificationId, String ticker, String title, Intent intent, int number) {
        show(notificationId, ticker, title, ticker, intent, number);
    }

    public void readByNotificationId(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    private void show(int notificationId, String ticker, String title, String text, Intent intent, int number) {
        Context context = BaseYMTApp.getContext();
        // Using notificationId as the request code keeps the pending intents of different
        // notifications apart, and FLAG_UPDATE_CURRENT puts the new intent's extras into the
        // existing pending intent for the same id.
        PendingIntent pending = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification when it is tapped, and setNumber(0) shows no
        // count.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(number)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
        notificationManager.notify(notificationId, notification);
    }
}
