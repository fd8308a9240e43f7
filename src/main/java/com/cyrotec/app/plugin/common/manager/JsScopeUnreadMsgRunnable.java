/*
 * Sends the unread count to the page callback registered under "message", the same value as
 * JsScope.CALLBACK_MESSAGE.
 */
package com.cyrotec.app.plugin.common.manager;

class JsScopeUnreadMsgRunnable implements Runnable {
    final JsScopeUnreadMsgTask owner;
    final int count;

    JsScopeUnreadMsgRunnable(JsScopeUnreadMsgTask owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        JsScope.preformJsCallback("message", count);
    }
}
