package com.cyrotec.app.push.dao;

import java.util.Date;

/**
 * The store of pushed and polled messages (notices), looked up through ImplFactory.
 */
public interface IPollingMsgDao {

    void insertMessage(String text, int action, String topic, String title, int messageId, String payload,
                       String arg1, Date actionTime, String category, boolean unread);

    int getUnreadCount();

    /**
     * Unread messages of one group (the messages' category).
     */
    int getUnreadCount(String groupId);

    void setMessageRead(String messageId);

    String getGroupId(String messageId);

    void updateMsgStatus(String messageId, String status);
}
