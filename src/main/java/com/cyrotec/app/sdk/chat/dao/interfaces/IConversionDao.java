/*
 * Contract for storing and querying chat conversations: listing, unread counts, top and mute
 * flags, drafts, and keeping a conversation's summary in step with its messages. Rows are
 * addressed either by a String dialog id or by a customer id, and queryDialogIdByCustomerId maps
 * the second to the first. Implementations are obtained through YmtChatDbManager or
 * YmtChatDbHolder rather than built directly.
 */
package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;

import java.util.ArrayList;
import java.util.List;

public interface IConversionDao {
    ArrayList<YmtConversation> queryConversions(int number, int start, int dialogType);

    void updateConversion(YmtMessage message);

    /**
     * The three updateConversionByCustomerId overloads write different columns, so choose by
     * parameter list, not by the name.
     */
    void updateConversionByCustomerId(String summary, long timeStamp, int dialogType, long customerId);

    void updateConversionByCustomerId(String iconUrl, String remark, String description, String customerId);

    /**
     * Unlike the String customerId overload above, this one keys by a numeric peerId, so the
     * argument types decide which overload runs.
     */
    void updateConversionByCustomerId(String iconUrl, String remark, String displayName, String location, long peerId);

    void updateConversionByDialogId(String lastMessageContent, long timeStamp, String dialogId);

    void updateConversionReadByDialogId(int unread_cnt, String dialog_id);

    long queryConversionCount();

    boolean queryDisturbByDialogId(String dialog_id);

    void updateConversionTop(String dialog_id, int top);

    void updateConversionDisturb(String dialog_id, int disturb);

    void updateConversionsAllTop(List<YmtConversation> conversations_tops_disturb);

    int queryUnreadCntByType(int conversation_type);

    int queryUnreadCntByTypeExcludeDialogId(int conversation_type, String dialog_id);

    int queryUnreadByDisturb(int dialogType);

    /**
     * Takes a list of dialog ids and answers with one boolean for the whole set, not one per
     * dialog.
     */
    boolean queryAllDisturbByDialogIds(List<String> allLoopDialogId);

    ArrayList<YmtConversation> updateConversationsUnread(ArrayList<YmtConversation> dialog_id);

    String queryDialogIdByCustomerId(long customerId, int type);

    YmtConversation queryConversionByCustomerId(long customerId);

    YmtConversation queryConversionByDialogId(String dialogId);

    void saveConversions(ArrayList<YmtConversation> conversations);

    void updateDraft(String dialog_id, String cache_data);

    void updateLocalDialogId(String oldDialogId, String newDialogId);

    void deleteConversion(String dialog_id);

    /**
     * The only write in this contract that returns a value, a long, while the other writes are
     * void.
     */
    long insertConversion(YmtConversation conversationEntity);

    /**
     * Membership test of one conversation against a list; what counts as a match is up to the
     * implementation.
     */
    boolean msgContains(List<YmtConversation> conversation, YmtConversation conversion);
}
