package com.cyrotec.app.push.entity;

import java.util.ArrayList;

/**
 * A conversation of the new-message reply together with the messages that are new in it.
 */
public class YmtConversionWithNewMsg extends YmtConversation {
    private ArrayList<YmtMessage> messages;

    public ArrayList<YmtMessage> getMessages() {
        return messages;
    }
}
