/*
 * Writes pushed conversations and their messages to the chat database. It takes the summary and
 * time from each conversation's newest message, adds new messages to the stored unread count
 * except in the dialog being chatted in, and keeps the stored draft. System tips are stored, and
 * each dialog they name is asked once to reload its tips.
 */
package com.cyrotec.app.push.controllers;

import com.cyrotec.app.push.PushManager;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Stores what the server pushes to the chat database: new messages with their conversations, and
 * system tips.
 */
public class ChatDatabaseController {

    /**
     * Each conversation is saved with its newest message as summary; its new messages count as
     * unread unless it is the dialog being chatted in.
     */
    public static void processMessages(ArrayList<YmtConversionWithNewMsg> conversionList) {
        // A null list writes nothing; an empty one also writes nothing.
        if (conversionList == null) {
            return;
        }
        YmtChatDbManager dbManager = YmtChatDbManager.getInstance();
        // Read once, so a change during the loop does not affect this batch.
        String chattingId = PushManager.getInstance().getChattingId();
        for (YmtConversionWithNewMsg conversion : conversionList) {
            // A conversation without messages is still saved, with nothing added to its unread
            // count.
            ArrayList<YmtMessage> messages = conversion.getMessages() == null ? new ArrayList<YmtMessage>() : conversion.getMessages();
            YmtMessage newest = null;
            for (YmtMessage message : messages) {
                // Each message takes the dialog id and type of its conversation before it is
                // stored.
                message.setDialog_id(conversion.getDialog_id());
                message.setDialog_type(conversion.getDialog_type());
                // With >=, ties go to the later message; times 10, 12, 12 pick the third.
                if (newest == null || message.getAction_time() >= newest.getAction_time()) {
                    newest = message;
                }
            }
            if (newest != null) {
                conversion.setSummary(newest.getContent());
                conversion.setAction_time(newest.getAction_time());
            }
            YmtConversation stored = dbManager.getConversionDao().queryConversionByDialogId(conversion.getDialog_id());
            // Stored 3 plus 2 new messages gives 5; in the dialog being chatted in it stays 3.
            int unread = stored == null ? 0 : stored.getNot_read_cnt();
            if (!conversion.getDialog_id().equals(chattingId)) {
                unread += messages.size();
            }
            conversion.setNot_read_cnt(unread);
            if (stored != null) {
                // The stored draft is copied onto the pushed conversation before it is written.
                conversion.setDraft(stored.getDraft());
            }
            // The conversation is written before its messages.
            dbManager.getConversionDao().insertConversion(conversion);
            dbManager.getMessageDao().insertMessages(messages);
        }
    }

    public static void processCommonTips(ArrayList<ChatCommonTips> commonTips) {
        if (commonTips == null || commonTips.isEmpty()) {
            return;
        }
        // Tips are stored before any reload, so the reload can find them.
        YmtChatDbManager.getInstance().getSysTipsDao().insertSysTips(commonTips);
        HashSet<String> dialogIds = new HashSet<>();
        for (ChatCommonTips tips : commonTips) {
            // The set makes one reload for each distinct non-null dialog id.
            if (tips.getDialog_id() != null && dialogIds.add(tips.getDialog_id())) {
                YmtChatCoreManager.getInstance().getMessageHandle().reloadSysTips(tips.getDialog_id());
            }
        }
    }
}
