package com.cyrotec.app.push.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the unread count of each notification group; a group's notification goes when none of
 * its messages is left unread.
 */
public class NewUnreadNotificationAlertManager {
    private static final NewUnreadNotificationAlertManager INSTANCE = new NewUnreadNotificationAlertManager();

    private final Map<String, Integer> unreadCounts = new HashMap<>();

    public static NewUnreadNotificationAlertManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateUnreadCount(String groupId, int unreadCount) {
        unreadCounts.put(groupId, unreadCount);
        if (unreadCount <= 0) {
            YmtNotificationMgr.getInstance().readByNotificationId(groupId.hashCode());
        }
    }
}
