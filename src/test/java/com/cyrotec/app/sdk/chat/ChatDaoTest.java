/*
 * Exercises the chat database through its conversation, message, search, friend and tip DAOs, for
 * the user ChatTestBase signs in. Helpers insert one conversation, message or friend each. Search
 * results wrap every hit between MARK and </font>, and joined() merges marks split across tokens
 * before comparing. The tests cover full-text search of messages and friends, moving a dialog id,
 * unread counts with the disturb flag, drafts, status changes of own messages, and tips tied to a
 * message.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtFriend;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.sdk.chat.dao.entity.FtsSnippetEntity;
import com.cyrotec.app.sdk.chat.dao.entity.UserFtsEntity;
import com.cyrotec.app.sdk.chat.dao.interfaces.IConversionDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.IMessageDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.ISearchDao;
import com.cyrotec.app.util.JsonHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChatDaoTest extends ChatTestBase {
    /**
     * Opening tag the search puts before each matched term; </font> closes it.
     */
    private static final String MARK = "<font color=#00ac8b>";
    private final IConversionDao conversions = YmtChatDbManager.getInstance().getConversionDao();
    private final IMessageDao messages = YmtChatDbManager.getInstance().getMessageDao();
    private final ISearchDao search = YmtChatDbManager.getInstance().getSearchDao();

    private void conversation(String dialogId, int type, String name, int unread, int disturb) {
        YmtConversation c = new YmtConversation();
        c.setDialog_id(dialogId);
        c.setDialog_type(type);
        c.setPeer_name(name);
        c.setNot_read_cnt(unread);
        c.setIs_disturb(disturb);
        conversions.insertConversion(c);
    }

    /**
     * action_time equals the id, so message order follows the id; every message starts with status
     * 100.
     */
    private YmtMessage message(String dialogId, int id, int type, boolean mine, String content) {
        YmtMessage m = new YmtMessage();
        m.setDialog_id(dialogId);
        m.setMsgId(id);
        m.setMsg_type(type);
        m.setIs_mine(mine);
        m.setAction_time(id);
        m.setStatus(100);
        m.setContent(content);
        messages.insertMessage(m);
        return m;
    }

    private void friend(long id, String name, String remark, String description) {
        YmtFriend f = new YmtFriend();
        f.setCustomer_id(id);
        f.setPeer_name(name);
        f.setRemark(remark);
        f.setDescription(description);
        YmtChatDbManager.getInstance().getFriendDao().insertFriend(f);
    }

    /** Joins the marks of neighbouring words (the tokenizer may split a word). */
    private static String joined(String snippet) {
        // For example, MARK+"ab"+"</font>"+MARK+"c"+"</font>" collapses to MARK+"abc"+"</font>".
        return snippet.replace("</font>" + MARK, "");
    }

    @Test
    public void textMessagesAreFoundWithAHighlightedSnippet() {
        // Only the type-1 message from the peer counts as a hit: the type-3 message with the same
        // text is not returned. The single hit carries the conversation's peer name and msg_id
        // 9501.
        conversation("f-1", 0, "陈师傅", 0, 0);
        message("f-1", 9501, 1, false, "新鲜的猕猴桃到了");
        message("f-1", 9502, 3, false, "猕猴桃");
        message("f-1", 9503, 1, true, "好的");
        ArrayList<FtsSnippetEntity> hits = search.ftsMessageContent("猕猴桃");
        assertEquals(1, hits.size());
        assertEquals("陈师傅", hits.get(0).getName());
        assertEquals("新鲜的" + MARK + "猕猴桃</font>到了", joined(hits.get(0).getContent()));
        assertEquals(9501, hits.get(0).msg_id);
        // The dialog-scoped search also accepts the term in parentheses, and finds nothing under
        // another dialog id.
        assertEquals(1, search.ftsMessageContent("f-1", "(猕猴桃)").size());
        assertTrue(search.ftsMessageContent("f-2", "猕猴桃").isEmpty());

        // Withdrawing 9501 replaces its content, so the term is no longer found.
        messages.updateMessageWithDraw("消息已撤回", 15, 0, 9501);
        assertTrue(search.ftsMessageContent("猕猴桃").isEmpty());
    }

    @Test
    public void friendsAreFoundByRemarkThenNameAndByDescription() {
        // Friends matching by remark (4601, 4603) come before the one matching only by name
        // (4602). For 4603 the name comes back highlighted.
        friend(4601, "周", "榴莲大户", "专卖泰国水果");
        friend(4602, "榴莲王", "老客户", "");
        friend(4603, "榴莲", "榴莲批发", "");
        ArrayList<UserFtsEntity> byRemark = search.ftsFriendRemark("榴莲");
        assertEquals(3, byRemark.size());
        assertEquals(4601, byRemark.get(0).customer_id);
        assertEquals(4603, byRemark.get(1).customer_id);
        assertEquals(MARK + "榴莲</font>", joined(byRemark.get(1).getName()));
        assertEquals(4602, byRemark.get(2).customer_id);

        // A description hit returns the plain name, and the description prefixed with 其他备注：.
        ArrayList<UserFtsEntity> byDescription = search.ftsFriendDesc("泰国");
        assertEquals("周", byDescription.get(0).getName());
        assertEquals("其他备注：专卖" + MARK + "泰国</font>水果", joined(byDescription.get(0).getContent()));
    }

    @Test
    public void aFriendWithoutNameRemarkOrDescriptionIsNotFoundByTheWordNull() {
        // Neither search matches the literal word null for a friend whose three fields are all
        // null.
        friend(4701, null, null, null);
        assertTrue(search.ftsFriendRemark("null").isEmpty());
        assertTrue(search.ftsFriendDesc("null").isEmpty());
    }

    @Test
    public void conversationRulesForIdsUnreadAndDrafts() {
        // Moving f-old onto an existing id removes f-old and leaves f-new with its own row (peer
        // B).
        conversation("f-old", 9, "A", 0, 0);
        conversation("f-new", 9, "B", 2, 0);
        conversation("f-mute", 9, "C", 3, 1);
        conversions.updateLocalDialogId("f-old", "f-new");
        assertNull(conversions.queryConversionByDialogId("f-old"));
        assertEquals("B", conversions.queryConversionByDialogId("f-new").getPeer_name());

        // For type 9 the unread count is 2, because the muted f-mute is left out. The disturb
        // query gives f-mute's 3, and excluding f-new leaves 0 since f-old is gone.
        assertEquals(2, conversions.queryUnreadCntByType(9));
        assertEquals(3, conversions.queryUnreadByDisturb(9));
        assertEquals(0, conversions.queryUnreadCntByTypeExcludeDialogId(9, "f-new"));
        assertTrue(conversions.queryDisturbByDialogId("f-mute"));

        // A non-empty draft sets the action time; clearing it with an empty string leaves that
        // time unchanged.
        conversions.updateDraft("f-new", "draft");
        long moved = conversions.queryConversionByDialogId("f-new").getAction_time();
        assertTrue(moved > 0);
        conversions.updateDraft("f-new", "");
        assertEquals(moved, conversions.queryConversionByDialogId("f-new").getAction_time());

        // The same unread query returns 0 once the user is logged out.
        UserInfoManager.getInstance().logout();
        assertEquals(0, conversions.queryUnreadCntByType(9));
    }

    @Test
    public void myMessagesBeforeThePeersLatestBecomeRead() {
        // Only one message ends at 101, and the test expects it last in the returned list. With
        // action_time equal to the id, a newest-first list would put 9601 last: it is the only own
        // message older than the peer's 9602.
        message("f-3", 9601, 1, true, "a");
        message("f-3", 9602, 1, false, "b");
        message("f-3", 9603, 1, true, "c");
        messages.setAllMyMsgRead("f-3");
        ArrayList<YmtMessage> list = messages.queryMessagesByDialogId("f-3", 3, 0);
        assertEquals(100, list.get(0).getStatus());
        assertEquals(100, list.get(1).getStatus());
        assertEquals(101, list.get(2).getStatus());
    }

    @Test
    public void pendingTipsAreTiedToTheMessageAndDeletedByKey() {
        // Two pending tips share key k and differ in log_id. After updateSysTips for f-4 and
        // deleting key k with log l2, one tip remains, and it carries message id 9701.
        List<ChatCommonTips> tips = JsonHelper.fromJsonList(
                "[{\"dialog_id\":\"f-4\",\"msg\":[{\"key\":\"k\",\"log_id\":\"l1\"},{\"key\":\"k\",\"log_id\":\"l2\"}]}]",
                ChatCommonTips[].class);
        YmtChatDbManager.getInstance().getSysTipsDao().insertSysTips(tips);
        YmtChatDbManager.getInstance().getSysTipsDao().updateSysTips("f-4", 9701);
        YmtChatDbManager.getInstance().getSysTipsDao().deleteSysTipsByKeys("k", "l2");
        assertEquals(1, YmtChatDbManager.getInstance().getSysTipsDao().querySysTips("f-4").size());
        assertEquals(9701, YmtChatDbManager.getInstance().getSysTipsDao().querySysTips("f-4").get(0).getMessage_id());
    }
}
