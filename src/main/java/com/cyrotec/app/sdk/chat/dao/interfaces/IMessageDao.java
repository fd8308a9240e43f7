package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages are addressed either by the dialog id string or by a numeric dialog_id_hash_code. Check
 * which one each method takes before passing a value.
 */
public interface IMessageDao {
    ArrayList<YmtMessage> queryMessagesByDialogId(String dialogId, int limit, int offsetMsgId);

    String queryDialogIdByMsgId(long msgId);

    ArrayList<Long> queryUnreadMsgWithoutVoiceMsgByDialogId(String dialog_id);

    ArrayList<Long> queryUnreadMsgByDialogId(String dialog_id, String content);

    ArrayList<Long> queryUnreadMsgByDialogId(String dialog_id);

    void setAllMyMsgRead(String dialog_id);

    void insertMessages(List<YmtMessage> ymtMessages);

    void setStatus(YmtMessage ymtMessage, int status);

    void delMessages(int dialog_id_hash_code);

    /**
     * Takes the message id as int, while queryDialogIdByMsgId and updateMessageByMsgId take long.
     */
    void delMessageByMsgId(int msgId);

    /**
     * Receives the dialog both as a number and as a string.
     */
    void updateMessageByMsgId(long targetMsgId, int ms_status_read, int ms_status_delivered, long dialog_id, String dialogId);

    ArrayList<YmtMessage> queryMessagesByTargetMsgId(long msg_id, String dialog_id);

    void updateMessageByMsg(long dialog_id_hash_code, int type, int status, long fromPK);

    void updateMessageWithDraw(String dialog_id, int type, int newMsgId, int fromPK);

    void updateMsgStatusByMsgId(long[] update_msg_ids, int rollback_flag);

    void updateMsgNativeDialogIdByMessages(ArrayList<YmtMessage> allLoopMessages, long dialog_id_hash_code);

    void updateMsgMetaByMsgId(String dialogId, long s_msg_id);

    void updateMsgRefused(YmtMessage refusedHotmessage);

    void updateStatus(long[] read_msg_ids, int read_switch_off);

    void updateMsgRollback(ArrayList<YmtMessage> rollbackGets);

    void updateMsgStatusByMessages(ArrayList<YmtMessage> allLoopMessages, int rollback_flag);

    long insertMessage(YmtMessage message);

}
