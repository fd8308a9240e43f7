/*
 * Handles pushed data, namely lists of common tips and of conversations with new messages, and
 * sets or clears the id of the chat that is currently open.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;

import java.util.ArrayList;

/**
 * 推送消息处理
 *
 */
public interface IPushProvider {
    void processCommonTips(ArrayList<ChatCommonTips> messages);

    void processMessages(ArrayList<YmtConversionWithNewMsg> messages);

    void setChattingId(String id);

    void clearChattingId();

    void step5();
}
