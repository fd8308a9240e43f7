/*
 * Declares the message side of the chat core. It covers sending, which reports through
 * SendMessageCallBack, and loading history and new messages through LoadHistoryMsgCallback and
 * FetchNewMessageCallBack. It also covers customer-service evaluation, read and unread state,
 * per-dialog system tips, per-dialog delete markers, the dialog being chatted in, and handlers for
 * pushed data and status intents. Some operations come as a callback form plus a Sync form that
 * returns its result directly. YmtChatCoreManager.getMessageHandle hands out the YmtMessageHandle
 * singleton as this interface.
 */
package com.cyrotec.app.sdk.chat.core.interfaces;

import android.content.Intent;

import com.cyrotec.app.push.entity.ChatSysTipsEntity;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.core.listener.FetchNewMessageCallBack;
import com.cyrotec.app.sdk.chat.core.listener.LoadHistoryMsgCallback;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMessageHandle {

    /****************************************************************
     * 发送消息
     ****************************************************************/
    // 发送消息
    void sentMsg(final YmtMessage message, final String serviceSource, String objectId, final SendMessageCallBack callBack);

    // 通过网络发送消息
    void sentMsgOnNet(final YmtMessage message, final String serviceSource, String objectId, final SendMessageCallBack callBack);


    // 查聊天记录，上拉查之后的记录
    void loadMsgLimit(final String dialogId, final long msgId, final int action, final int size, final int dialog_type, final int msg_filter_type, final LoadHistoryMsgCallback callback);

    // 查聊天记录，query填充
    void loadUntilTargetMsgId(final long targetMsgId, final String dialogId, final LoadHistoryMsgCallback callback);

    // 查聊天记录
    void fetchHistoryMsg(final String dialog_id, final long action_time, final int action, final long msg_id, final FetchNewMessageCallBack callback);

    /**
     * Takes a list of messages and returns nothing; reorderMessagesDesc below is its descending
     * counterpart.
     */
    void reorderMessages(final List<YmtMessage> messages);

    void reorderMessagesDesc(final List<YmtMessage> messages);

    // 查需展示的聊天记录
    void fetchNewMessages(final FetchNewMessageCallBack callback);

    /**
     * Synchronous counterpart of the callback form below, which reports its outcome as a boolean
     * instead of through FetchNewMessageCallBack.
     */
    boolean fetchNewMessagesSync(String dialog_id);

    void fetchNewMessages(String dialog_id, FetchNewMessageCallBack callback);

    /**
     * Variant driven by an Android Intent rather than a dialog id, in the same way that
     * updateMessageStatus receives its input.
     */
    void fetchNewMessagesRx(Intent intent);


    /****************************************************************
     * 评价
     ****************************************************************/
    // 评价
    void evaluateCustomerService(long targetId);

    /**
     * Second step of the evaluation pair, taking a long id as evaluateCustomerService does.
     */
    void evaluateFinish(long id);

    /****************************************************************
     * 小红点刷新
     ****************************************************************/
    // 设置unread为0
    void setDialogRead(String dialogId, long id);

    // 刷新未读数
    void getUnreadIntRx(Object object);

    /****************************************************************
     * 公共迭代需求
     ****************************************************************/
    // 系统提示语展示，标签，群提示语等
    HashMap<Integer, ArrayList<ChatSysTipsEntity>> reloadSysTips(String dialog_id);

    /**
     * Has the same return shape as reloadSysTips: lists of ChatSysTipsEntity grouped under Integer
     * keys, for one dialog.
     */
    HashMap<Integer, ArrayList<ChatSysTipsEntity>> getSysTips(String dialog_id);

    /****************************************************************
     * 删除消息、会话状态
     ****************************************************************/
    void initDeleteMessage();

    // 更新DeleteMessage
    void setNewDeleteMessage(String dialogId, String deleteMsgId);

    // 获取NewDeleteMessage
    String getNewDeleteMessage(String dialogId);

    // 设置正在聊天中
    void setChattingDialogId(String dialogId);

    /**
     * Receives a message status change carried in an Android Intent.
     */
    public void updateMessageStatus(Intent intent);

    /****************************************************************
     * 通知、提示与推送
     ****************************************************************/
    void notifyDataChange(Map<String, String> data);

    /**
     * Takes the same string-to-string map shape as notifyDataChange.
     */
    void processCommonTips(Map<String, String> data);

    /**
     * Takes message ids as an array, together with the dialog, the message type and an unread
     * count.
     */
    void ackMessageStatus(String dialog_id, long msg_type, int unread, long[] msg_id);

    /**
     * Receives pushed data that has already been parsed into YmtConversation items.
     */
    void onPushMsg(ArrayList<YmtConversation> item);
}
