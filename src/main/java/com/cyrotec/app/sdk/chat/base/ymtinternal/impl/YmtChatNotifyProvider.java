/*
 * Forwards the chat SDK's notification calls to the YmtNotificationMgr singleton; the
 * notificationId given to notify is the same id readByNotificationId later refers to.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import android.content.Intent;

import com.cyrotec.app.push.manager.YmtNotificationMgr;
import com.cyrotec.app.sdk.chat.base.proxy.INotifyProvider;

public class YmtChatNotifyProvider implements INotifyProvider {
    @Override
    public void readByNotificationId(int notificationId) {
        YmtNotificationMgr.getInstance().readByNotificationId(notificationId);
    }

    /**
     * The ticker, text and intent go to showNotification unchanged.
     */
    @Override
    public void notify(int notificationId, String ticker, String text, Intent intent) {
        YmtNotificationMgr.getInstance().showNotification(notificationId, ticker, text, intent);
    }
}
