/*
 * Posts a notification by id with a title, text and an Intent, and marks a notification read by
 * its id.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

import android.content.Intent;

/**
 * 通知
 *
 */
public interface INotifyProvider {


    void notify(int notifyId, String title, String summer, Intent intent);

    void readByNotificationId(int notificationId);
}
