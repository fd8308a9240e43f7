/*
 * Declares paired getters and setters for two phone numbers, and one call that reports an account,
 * type and timestamp.
 */
package com.cyrotec.app.plugin.common.interfaces;

import android.content.Context;

public interface ICallTransferManager {
    void setDialingNumber(String dialingNumber);

    String getDialingNumber();

    void setIncomingCallNumber(String incomingNumber);

    String getIncomingCallNumber();

    void notifyServer(Context context, String account, String type, long timestamp);
}
