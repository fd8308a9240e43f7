/*
 * Exercises the chat message handle against the message and conversation DAOs and a scripted
 * server. Each test seeds rows through the DAOs and queues server bodies with reply. It then makes
 * one handle call and reads back the outgoing request, the callback results and the stored rows.
 * The handle and both DAOs come from singletons, so each test keeps to its own dialog-id prefix,
 * and any test that sets a chatting dialog resets it to null. Results arrive asynchronously, so
 * every assertion on them first waits with await.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkConfig;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkManager;
import com.cyrotec.app.sdk.chat.base.proxy.INotifyProvider;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.core.interfaces.IMessageHandle;
import com.cyrotec.app.sdk.chat.core.listener.FetchNewMessageCallBack;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.sdk.chat.dao.interfaces.IConversionDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.IMessageDao;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class MessageHandleTest extends ChatTestBase {
    /**
     * Comes from the core manager singleton; the chatting dialog id set on it outlives the test
     * unless reset.
     */
    private final IMessageHandle handle = YmtChatCoreManager.getInstance().getMessageHandle();
    private final IMessageDao messages = YmtChatDbManager.getInstance().getMessageDao();
    private final IConversionDao conversions = YmtChatDbManager.getInstance().getConversionDao();
    /**
     * Records outcomes in arrival order: a message list from onFetchSuccess or the string "error"
     * from onFetchErr, so tests can check both index and size.
     */
    private final List<Object> results = new ArrayList<>();
    private final FetchNewMessageCallBack fetched = new FetchNewMessageCallBack() {
        @Override
        public void onFetchSuccess(ArrayList<YmtMessage> list) {
            results.add(list);
        }

        @Override
        public void onFetchErr() {
            results.add("error");
        }
    };

    /**
     * Uses the id as the action time as well, so ordering by time matches ordering by id. Status
     * 100 matches the value MessageSenderTest expects for a delivered row. The message is inserted
     * before it is returned.
     */
    private static YmtMessage message(String dialogId, int id, boolean mine) {
        YmtMessage m = new YmtMessage();
        m.setDialog_id(dialogId);
        m.setMsgId(id);
        m.setAction_time(id);
        m.setIs_mine(mine);
        m.setStatus(100);
        m.setContent("m" + id);
        YmtChatDbManager.getInstance().getMessageDao().insertMessage(m);
        return m;
    }

    /**
     * Stores a conversation with a given unread count and disturb flag; the push test passes 1 to
     * mute a dialog.
     */
    private static void conversation(String dialogId, long peer, int unread, int disturb) {
        YmtConversation c = new YmtConversation();
        c.setDialog_id(dialogId);
        c.setPeer_uid(peer);
        c.setNot_read_cnt(unread);
        c.setIs_disturb(disturb);
        YmtChatDbManager.getInstance().getConversionDao().insertConversion(c);
    }

    /**
     * Joins ids with single spaces: messages 9102 and 9101 give "9102 9101", and an empty list
     * gives "".
     */
    private static String ids(List<YmtMessage> list) {
        StringBuilder s = new StringBuilder();
        for (YmtMessage m : list) {
            s.append(m.getMsgId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void newMessagesAreStoredCountedUnlessChattingAndHandedOn() throws Exception {
        // While h-open is the dialog being viewed, a message arriving for it must not raise its
        // unread count.
        handle.setChattingDialogId("h-open");
        // Two dialogs come back: h-1 with two messages, newest first, and h-open with one. The
        // tips block attaches one warning to h-1.
        reply("{\"status\":0,\"result\":[{\"dialog_id\":\"h-1\",\"peer_uid\":4101,\"messages\":["
                + "{\"msg_id\":9102,\"content\":\"newer\",\"msg_type\":1,\"action_time\":20},{\"msg_id\":9101,\"content\":\"older\",\"msg_type\":1,\"action_time\":10}]},"
                + "{\"dialog_id\":\"h-open\",\"messages\":[{\"msg_id\":9103,\"action_time\":30}]}],"
                + "\"tips\":[{\"dialog_id\":\"h-1\",\"msg\":[{\"key\":\"k1\",\"content\":\"Beware of fraud\"}]}]}");
        handle.fetchNewMessages("h-1", fetched);
        // Reads the body the fetch sent, to check the endpoint and the invokedBy marker.
        JSONObject body = request();
        assertEquals("/pub/v10/appim/new_msg_all", body.getString("path"));
        assertEquals("open", body.getString("invokedBy"));
        await(() -> !results.isEmpty());
        // Cleared before the assertions, so a failing assertion cannot leave h-open marked for
        // later tests.
        handle.setChattingDialogId(null);

        // The callback receives h-1's messages in the server's order.
        assertEquals("9102 9101", ids((List<YmtMessage>) results.get(0)));
        YmtConversation stored = conversions.queryConversionByDialogId("h-1");
        // Two new incoming messages give an unread count of 2, and the summary takes the newest
        // content, "newer".
        assertEquals(2, stored.getNot_read_cnt());
        assertEquals("newer", stored.getSummary());
        // Stays 0 because h-open was the chatting dialog when its message arrived.
        assertEquals(0, conversions.queryConversionByDialogId("h-open").getNot_read_cnt());
        assertEquals("9102 9101", ids(messages.queryMessagesByDialogId("h-1", 10, 0)));
        // getSysTips returns nested lists; the first tip of the first group is the one sent for
        // h-1.
        assertEquals("Beware of fraud", handle.getSysTips("h-1").get(0).get(0).getContent());
    }

    @Test
    public void historyPagesComeFromTheDatabaseOldestFirst() throws Exception {
        // Ids 1 to 5, each with an action time equal to its id.
        for (int id = 1; id <= 5; id++) {
            message("h-2", id, false);
        }
        // An anchor of 0 yields the newest page, 4 and 5, listed oldest first, with more=true
        // because 1 to 3 remain.
        handle.loadMsgLimit("h-2", 0, 0, 2, 0, 0, (list, more) -> results.add(ids(list) + " " + more));
        await(() -> results.size() == 1);
        // Anchor 4 gives the two rows older than it, 3 and 2, listed as "2 3", and more is true
        // because 1 remains.
        handle.loadMsgLimit("h-2", 4, 0, 2, 0, 0, (list, more) -> results.add(ids(list) + " " + more));
        await(() -> results.size() == 2);
        // Loads from the newest row down to target 2, giving 2 3 4 5. Row 1 still remains, so more
        // is true.
        handle.loadUntilTargetMsgId(2, "h-2", (list, more) -> results.add(ids(list) + " " + more));
        await(() -> results.size() == 3);
        assertEquals("[4 5 true, 2 3 true, 2 3 4 5 true]", results.toString());
    }

    @Test
    public void serverHistoryStoresOnlyUnknownMessages() throws Exception {
        // The conversation supplies peer_uid 4103, which the history request must carry.
        conversation("h-3", 4103, 0, 0);
        // 9301 is already stored before the fetch, so only 9302 is unknown.
        message("h-3", 9301, false);
        reply("{\"status\":0,\"result\":[{\"msg_id\":9301,\"action_time\":9301},{\"msg_id\":9302,\"action_time\":9302}]}");
        // The second call below gets status 1, a failing answer.
        reply("{\"status\":1}");
        handle.fetchHistoryMsg("h-3", 0, 0, 9300, fetched);
        await(() -> results.size() == 1);
        JSONObject body = request();
        assertEquals("/pub/v10/appim/init_msg", body.getString("path"));
        assertEquals(4103, body.getLong("peer_uid"));
        assertEquals(9300, body.getLong("start_id"));
        // The callback receives both served messages, the known one included.
        assertEquals(2, ((List<?>) results.get(0)).size());
        // Each id appears once, so the already stored 9301 was not inserted again.
        assertEquals("9302 9301", ids(messages.queryMessagesByDialogId("h-3", 10, 0)));

        handle.fetchHistoryMsg("h-3", 0, 0, 9300, fetched);
        await(() -> results.size() == 2);
        // A non-zero status is reported through onFetchErr.
        assertEquals("error", results.get(1));
    }

    @Test
    public void readingADialogAcksItsUnreadAndAPeersStatusChangeIsStoredAndAcked() throws Exception {
        // Two incoming messages are unread; 9403 is our own and must not be acked.
        conversation("h-4", 4104, 2, 0);
        message("h-4", 9401, false);
        message("h-4", 9402, false);
        message("h-4", 9403, true);
        handle.setDialogRead("h-4", 4104);
        await(() -> requestCount() == 1);
        JSONObject body = request();
        assertEquals("/pub/v10/appim/msg_ack/AckById", body.getString("path"));
        // Status 101 is acked for the two incoming ids only, as message_ids has length 2.
        assertEquals(101, body.getInt("status"));
        assertEquals(4104, body.getLong("peer_uid"));
        assertEquals(2, body.getJSONArray("message_ids").length());
        // The local unread count and unread rows are cleared along with the ack.
        assertEquals(0, conversions.queryConversionByDialogId("h-4").getNot_read_cnt());
        assertTrue(messages.queryUnreadMsgByDialogId("h-4").isEmpty());

        // A peer's status change arrives as an Intent carrying peer_uid, status and an id array.
        handle.updateMessageStatus(new Intent().putExtra("peer_uid", 4104L).putExtra("status", 101).putExtra("ids", new long[]{9403}));
        await(() -> requestCount() == 2);
        body = request();
        assertEquals("/pub/v10/appim/msg_ack/StatusAck.json", body.getString("path"));
        assertEquals("[9403]", body.getJSONArray("message_ids").toString());
        // The newest row is 9403, the highest action time, and it now holds the pushed status 101.
        assertEquals(101, messages.queryMessagesByDialogId("h-4", 1, 0).get(0).getStatus());
    }

    @Test
    public void deleteMarkersAreKeptAcrossAReload() {
        // The marker is written, then reloaded through initDeleteMessage, and must still read
        // "77". A dialog with no marker reads "", not null.
        handle.setNewDeleteMessage("h-5", "77");
        handle.initDeleteMessage();
        assertEquals("77", handle.getNewDeleteMessage("h-5"));
        assertEquals("", handle.getNewDeleteMessage("h-none"));
    }

    @Test
    public void pushedConversationsNotifyUnlessOpenOrMuted() throws Exception {
        // Writes a router page config mapping tab_chat to the plugin activity, which the
        // notification intent is expected to target. reloadConfig has to follow the write here and
        // follow the delete in the finally block.
        File config = new File(BaseYMTApp.getContext().getFilesDir(), "mmkv/page_config");
        config.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"tab_chat\":\"com.cyrotec.app.plugin.common.YmtPluginActivity\"}");
        }
        YmtRouter.reloadConfig();
        // h-6b is stored with disturb set to 1, so it is muted.
        conversation("h-6b", 4106, 0, 1);
        ArrayList<YmtConversation> pushed = new ArrayList<>();
        for (String id : new String[]{"h-6a", "h-6b", "h-6c"}) {
            YmtConversation c = new YmtConversation();
            c.setDialog_id(id);
            c.setPeer_name("Peer " + id);
            pushed.add(c);
        }
        // h-6c is the open dialog, so it must not notify either.
        handle.setChattingDialogId("h-6c");
        // The provider records the title and the short class name of the intent's target for each
        // notification.
        YmtBaseChatSdkManager.getInstance().initialize(YmtBaseChatSdkConfig.newBuilder().setNotifyProvider(new INotifyProvider() {
            @Override
            public void notify(int notifyId, String title, String summer, Intent intent) {
                results.add(title + " " + intent.getComponent().getShortClassName());
            }

            @Override
            public void readByNotificationId(int notificationId) {
            }
        }).build());
        // The finally block resets the chatting dialog and removes the config even when the wait
        // fails, so later tests see neither.
        try {
            handle.onPushMsg(pushed);
            await(() -> !results.isEmpty());
        } finally {
            handle.setChattingDialogId(null);
            config.delete();
            YmtRouter.reloadConfig();
        }
        // Of the three pushed dialogs, only h-6a notifies, with its peer name as the title.
        assertEquals("[Peer h-6a com.cyrotec.app.plugin.common.YmtPluginActivity]", results.toString());
    }
}
