/*
 * Opens the customer-service chat screen and stores an unread reply count for callers. A single
 * instance is created on the first `getInstance` call. The chat intent is built by
 * `PluginWorkHelper` from the customer-service ID, a fixed display name and the source tag
 * "feed_back_home". The unread count is a plain stored int that callers set and read back.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.cyrotec.app.push.PushConstants;

public class FeedbackManager {
    private static FeedbackManager instance;
    private int unreadReplyNum;
    @Nullable
    private Intent pendingIntent;

    private FeedbackManager() {

    }

    /**
     * Lazy creation with no synchronization; the first caller creates the instance.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public void syncAgent(Context context) {

    }

    public void startUmengFeedbackActivity(Context context) {
        context.startActivity(createHomeFeedbackIntent(context));
    }

    @Nullable
    private Intent createHomeFeedbackIntent(Context context) {
        // Appending "" turns the ID into a string. The floating button in FeedbackViewManager
        // builds the same intent with the tag "feed_back_circle" instead.
        return PluginWorkHelper.resolveChattingIntent(PushConstants.CUSTOMER_SERVICE_ID + "", "0", "青禾客服", "", "feed_back_home", "");
    }

    public int unreadReplyNum() {
        return unreadReplyNum;
    }

    public void setUnreadReplyNum(int num) {
        this.unreadReplyNum = num;
    }

    public void setUserInfo(String account, String contact) {

    }

}
