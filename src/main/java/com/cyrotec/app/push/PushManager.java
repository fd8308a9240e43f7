package com.cyrotec.app.push;

/**
 * Knows the dialog the user is chatting in, so that its pushed messages count as read.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private volatile String chattingId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setChattingId(String chattingId) {
        this.chattingId = chattingId;
    }

    public void clearChattingId() {
        chattingId = null;
    }

    public String getChattingId() {
        return chattingId;
    }
}
