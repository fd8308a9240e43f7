/*
 * A started service that moves itself into the foreground with an ongoing low-importance
 * notification on every start command and drops that notification when destroyed. onBind returns
 * null, so it cannot be bound.
 */
package com.cyrotec.app.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app in the foreground, with an ongoing notification, while the user is in another
 * app for it (the camera or the photo album).
 */
public class ForegroundService extends Service {
    private static final int NOTIFICATION_ID = 0x4653;
    private static final String CHANNEL_ID = "ymt_foreground";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start; creating a channel that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true)
                .build();
        // Called on every start command, so each start, including one from startForegroundService
        // on O and later, puts the service in the foreground.
        startForeground(NOTIFICATION_ID, notification);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
