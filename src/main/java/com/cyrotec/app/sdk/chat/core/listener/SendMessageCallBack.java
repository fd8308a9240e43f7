/*
 * Send-result callback whose two hooks are empty defaults, so subclasses override only the ones
 * they need.
 */
package com.cyrotec.app.sdk.chat.core.listener;

import com.cyrotec.app.push.entity.YmtMessage;

public abstract class SendMessageCallBack {

    public void onMessageSendSuccess(YmtMessage message) {

    }

    public void onMessageSendError(YmtMessage message) {

    }
}
