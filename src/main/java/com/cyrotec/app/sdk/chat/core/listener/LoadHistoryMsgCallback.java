/*
 * Callback for history loads, delivering a list of messages and whether more remain.
 */
package com.cyrotec.app.sdk.chat.core.listener;

import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;

public interface LoadHistoryMsgCallback {

    void onLoaded(ArrayList<YmtMessage> list, boolean hasMore);

}
