package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows, addressed by dialog_id string, with customer-id lookups alongside.
 */
public interface IConversionDao {
    ArrayList<YmtConversation> queryConversions(int rollback, int customer_type, int role);

    void updateConversion(YmtMessage message);

    /**
     * The three updateConversionByCustomerId overloads write different columns. The one taking
     * last_sender_id has no customer_id at all, so choose by parameter list, not by the name.
     */
    void updateConversionByCustomerId(String dialog_id, long last_msg_time, int unread_cnt, long customer_id);

    void updateConversionByCustomerId(String dialog_id, String last_msg_id, String last_msg_body, String last_sender_id);

    void updateConversionByCustomerId(String dialog_id, String name, String last_msg_id, String last_msg_body, long customer_id);

    void updateConversionByDialogId(String dialog_id, long last_msg_time, String last_msg_body);

    void updateConversionReadByDialogId(int unread_cnt, String dialog_id);

    long queryConversionCount();

    boolean queryDisturbByDialogId(String dialog_id);

    void updateConversionTop(String dialog_id, int top);

    void updateConversionDisturb(String dialog_id, int disturb);

    void updateConversionsAllTop(List<YmtConversation> conversations_tops_disturb);

    int queryUnreadCntByType(int conversation_type);

    int queryUnreadCntByTypeExcludeDialogId(int conversation_type, String dialog_id);

    int queryUnreadByDisturb(int no_disturb);

    boolean queryAllDisturbByDialogIds(List<String> allLoopDialogId);

    ArrayList<YmtConversation> updateConversationsUnread(ArrayList<YmtConversation> dialog_id);

    String queryDialogIdByCustomerId(long customerId, int type);

    YmtConversation queryConversionByCustomerId(long customerId);

    YmtConversation queryConversionByDialogId(String dialogId);

    void initInsertConversions(ArrayList<YmtConversation> conversations);

    void updateDraft(String dialog_id, String cache_data);

    void updateLocalDialogId(String dialog_id, String native_dialog_id);

    void deleteConversion(String dialog_id);

    long insertConversion(YmtConversation conversationEntity);

    boolean msgContains(List<YmtConversation> conversation, YmtConversation conversion);
}
