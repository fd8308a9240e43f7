/*
 * Callback for message fetches: a success hook that delivers the list, and an error hook that
 * carries no details.
 */
package com.cyrotec.app.sdk.chat.core.listener;

import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;

public interface FetchNewMessageCallBack {

    void onFetchSuccess(ArrayList<YmtMessage> messages);

    void onFetchErr();

}
