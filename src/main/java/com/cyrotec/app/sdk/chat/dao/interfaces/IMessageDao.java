/*
 * Contract for the message table: per-dialog reads with limit and offset, unread id lookups,
 * inserts, and updates to status, content and dialog id by message id or by message list. Message
 * ids appear as long in some methods and int in others, so callers convert to the type each method
 * takes.
 */
package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;
import java.util.List;

public interface IMessageDao {
    ArrayList<YmtMessage> queryMessagesByDialogId(String dialogId, int limit, int offset);

    String queryDialogIdByMsgId(long msgId);

    /**
     * Unread lookups return message ids, not message objects; one overload filters by a msgType
     * string, and this one leaves voice messages out.
     */
    ArrayList<Long> queryUnreadMsgWithoutVoiceMsgByDialogId(String dialog_id);

    ArrayList<Long> queryUnreadMsgByDialogId(String dialog_id, String msgType);

    ArrayList<Long> queryUnreadMsgByDialogId(String dialog_id);

    void setAllMyMsgRead(String dialog_id);

    void insertMessages(List<YmtMessage> ymtMessages);

    void setStatus(YmtMessage ymtMessage, int status);

    /**
     * Deletion by dialog takes an int hash code, not the dialog id string itself.
     */
    void delMessages(int dialog_id_hash_code);

    void delMessageByMsgId(int msgId);

    void updateMessageByMsgId(long msgId, int status, int newMsgId, long time, String dialogId);

    ArrayList<YmtMessage> queryMessagesByTargetMsgId(long msg_id, String dialog_id);

    void updateMessageByMsg(long msgId, int status, int newMsgId, long time);

    void updateMessageWithDraw(String newContent, int msgType, int isNeedReEdit, int msgId);

    /**
     * Batch updates pass an array of message ids with one flag applied to every id.
     */
    void updateMsgStatusByMsgId(long[] update_msg_ids, int rollback_flag);

    void updateMsgNativeDialogIdByMessages(ArrayList<YmtMessage> allLoopMessages, long dialogNativeId);

    void updateMsgMetaByMsgId(String meta, long msgId);

    void updateMsgRefused(YmtMessage refusedHotmessage);

    void updateStatus(long[] read_msg_ids, int read_switch_off);

    void updateMsgRollback(ArrayList<YmtMessage> rollbackGets);

    void updateMsgStatusByMessages(ArrayList<YmtMessage> allLoopMessages, int rollback_flag);

    long insertMessage(YmtMessage message);

}
