/*
 * Bridges the chat SDK to the push layer: message and tip lists go to ChatDatabaseController, the
 * current chatting id to the PushManager singleton, and step5 to ChatMsgTracer.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.push.PushManager;
import com.cyrotec.app.push.controllers.ChatDatabaseController;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;
import com.cyrotec.app.push.manager.ChatMsgTracer;
import com.cyrotec.app.sdk.chat.base.proxy.IPushProvider;

import java.util.ArrayList;

public class YmtChatPushProvider implements IPushProvider {

    @Override
    public void processMessages(ArrayList<YmtConversionWithNewMsg> conversionList) {
        ChatDatabaseController.processMessages(conversionList);
    }

    @Override
    public void processCommonTips(ArrayList<ChatCommonTips> commonTips) {
        ChatDatabaseController.processCommonTips(commonTips);
    }

    @Override
    public void setChattingId(String chattingId) {
        PushManager.getInstance().setChattingId(chattingId);
    }

    /**
     * Takes no id, so it acts on whatever chatting id PushManager holds rather than on a specific
     * one.
     */
    @Override
    public void clearChattingId() {
        PushManager.getInstance().clearChattingId();
    }

    /**
     * Only forwards to the tracer's step of the same name.
     */
    @Override
    public void step5() {
        ChatMsgTracer.step5();
    }
}
