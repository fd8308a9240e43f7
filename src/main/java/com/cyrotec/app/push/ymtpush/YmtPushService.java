/*
 * A bound service whose binder receives three calls: the always-on switch, the chat unread count
 * and the system unread count. Each call stores its value in a field and then rebuilds the ongoing
 * notification, so the notification shows the latest values. While the switch is off, the
 * notification is cancelled instead. Counts set in the meantime are kept and appear once the
 * switch is turned on.
 */
package com.cyrotec.app.push.ymtpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cyrotec.app.push.IPushAidlInterface;

/**
 * The push service the app binds to: while the always-on switch is on it shows an ongoing
 * notification with the chat and system unread counts it is given.
 */
public class YmtPushService extends Service {
    private static final int NOTIFICATION_ID = 0x5055;
    private static final String CHANNEL_ID = "ymt_always_on";

    /**
     * These fields start at false and 0, so no notification is shown until switchAlwaysOn(true)
     * arrives.
     */
    private boolean alwaysOn;
    private int chatUnreads;
    private int sysUnreads;

    private final IPushAidlInterface.Stub binder = new IPushAidlInterface.Stub() {
        @Override
        public void switchAlwaysOn(boolean enabled) {
            alwaysOn = enabled;
            updateNotification();
        }

        @Override
        public void updateRemoteChatUnreads(int count) {
            chatUnreads = count;
            updateNotification();
        }

        @Override
        public void updateRemoteSysUnreads(int count) {
            sysUnreads = count;
            updateNotification();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!alwaysOn) {
            // Cancelling an id that has nothing posted does nothing.
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        // For example, chatUnreads 3 and sysUnreads 0 give the text 聊天未读 3，通知未读 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("聊天未读 " + chatUnreads + "，通知未读 " + sysUnreads)
                .setOngoing(true);
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification then has no tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        // Posting again under the same id replaces the earlier notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
