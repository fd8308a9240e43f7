package com.cyrotec.app.push.dao;

import com.cyrotec.app.push.entity.YmtMessage;

import java.util.List;

/**
 * Base of the message DAO: stores a list through the DAO's own insertMessage.
 */
public abstract class BaseMessageOp extends BaseMessageDBOp {

    public abstract long insertMessage(YmtMessage message);

    public void insertMessages(List<YmtMessage> messages) {
        if (messages == null) {
            return;
        }
        for (YmtMessage message : messages) {
            insertMessage(message);
        }
    }
}
