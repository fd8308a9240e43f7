/*
 * Tests IConversionHandle against the MockWebServer and the chat database. initDialogAndSequence
 * posts init_dialog for page 0, stores the returned conversations and friend remarks, and emits
 * them as one list on conversion_init_<type>. It also keeps the next page and the message sequence
 * in the preferences provider. The tests also check paging in loadMoreDialogAndSequence, ordering
 * in queryDialogsFromDbSync, and what delConversionSync and setTopConversionSync return for each
 * server status.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtFriend;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.proxy.IPreferencesProvider;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.core.interfaces.IConversionHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.manager.SequenceManager;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.sdk.chat.dao.interfaces.IConversionDao;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ConversionHandleTest extends ChatTestBase {
    private final IConversionHandle handle = YmtChatCoreManager.getInstance().getConversionHandle();
    private final IConversionDao dao = YmtChatDbManager.getInstance().getConversionDao();

    /**
     * extra is appended as raw fields, so it must start with a comma. peer_name becomes P<peer>
     * and action_time equals peer.
     */
    private static String conversation(String id, int type, long peer, String extra) {
        return "{\"dialog_id\":\"" + id + "\",\"dialog_type\":" + type + ",\"peer_uid\":" + peer
                + ",\"peer_name\":\"P" + peer + "\",\"action_time\":" + peer + extra + "}";
    }

    /**
     * peer_uid and action_time both take time, so ordering and the friend lookup use the same
     * number.
     */
    private static YmtConversation stored(String id, int type, long time, int top) {
        YmtConversation c = new YmtConversation();
        c.setDialog_id(id);
        c.setDialog_type(type);
        c.setPeer_uid(time);
        c.setAction_time(time);
        c.setSet_top(top);
        YmtChatDbManager.getInstance().getConversionDao().insertConversion(c);
        return c;
    }

    @Test
    public void firstPageIsStoredWithUnreadTopAndFriendsAndTheNextPageKept() throws Exception {
        List<ArrayList> events = new ArrayList<>();
        // Subscribed before the request is made, so the list from the first page is caught.
        Subscription s = RxEvents.getInstance().asObservable(ArrayList.class, "conversion_init_0").subscribe(events::add);
        reply("{\"status\":0,\"msg_sequence\":300,\"result\":[" + conversation("c-1", 0, 2101, ",\"not_read_cnt\":2,\"set_top\":1,\"remark\":\"grower\"")
                + "," + conversation("c-2", 0, 2102, "") + "]}");
        handle.initDialogAndSequence(0);
        JSONObject body = request();
        assertEquals("/pub/v10/appim/init_dialog", body.getString("path"));
        // The first page asks for type 0 as a one-element array and for page 0.
        assertEquals("[0]", body.getJSONArray("dialog_type").toString());
        assertEquals(0, body.getInt("page"));

        // Storing completes through the main looper; await idles it until the event arrives.
        await(() -> !events.isEmpty());
        s.unsubscribe();
        assertEquals(2, events.get(0).size());
        YmtConversation first = dao.queryConversionByDialogId("c-1");
        assertEquals(2, first.getNot_read_cnt());
        assertEquals(1, first.getSet_top());
        // A remark in a conversation reaches the friend table under that conversation's peer_uid,
        // 2101.
        assertEquals("grower", YmtChatDbManager.getInstance().getFriendDao().queryRemarkByCustomerId(2101));
        assertEquals("P2102", dao.queryConversionByDialogId("c-2").getPeer_name());
        IPreferencesProvider prefs = YmtBaseChatSdkHolder.getInstance().getPreferencesProvider();
        // The page moves from 0 to 1 and msg_sequence 300 is kept, so the next generated sequence
        // is "301".
        assertEquals(1, prefs.getDialogPage(0));
        assertEquals(300, prefs.getMessageSequence());
        assertEquals("301", SequenceManager.getInstance().generateSequence());
    }

    @Test
    public void morePagesStartAtTheStoredPageKeepStoredUnreadAndTakeTheServersTopFlag() throws Exception {
        IPreferencesProvider prefs = YmtBaseChatSdkHolder.getInstance().getPreferencesProvider();
        // With page 3 stored for type 5, the request asks for page 3 and the page then moves to 4.
        // The local unread count 4 is kept, while the server's set_top 0 replaces the local 1.
        prefs.setDialogPage(5, 3);
        YmtConversation old = stored("c-5", 5, 2105, 1);
        old.setNot_read_cnt(4);
        dao.insertConversion(old);
        reply("{\"status\":0,\"result\":[" + conversation("c-5", 5, 2105, ",\"set_top\":0") + "]}");
        ArrayList<YmtConversation> page = handle.loadMoreDialogAndSequence(0, 20, 5);
        assertEquals(3, request().getInt("page"));
        assertEquals(4, page.get(0).getNot_read_cnt());
        assertEquals(0, dao.queryConversionByDialogId("c-5").getSet_top());
        assertEquals(4, prefs.getDialogPage(5));

        // An empty result and a status-1 reply both return an empty list, leave the page at 4 and
        // store nothing, so c-6 is absent.
        reply("{\"status\":0,\"result\":[]}");
        reply("{\"status\":1,\"result\":[" + conversation("c-6", 5, 2106, "") + "]}");
        assertTrue(handle.loadMoreDialogAndSequence(0, 20, 5).isEmpty());
        assertTrue(handle.loadMoreDialogAndSequence(0, 20, 5).isEmpty());
        assertEquals(4, prefs.getDialogPage(5));
        assertEquals(null, dao.queryConversionByDialogId("c-6"));
    }

    @Test
    public void databasePagesPutPinnedFirstThenNewestWithRemarks() {
        // Pinned c-8b (time 50) comes first, then newest first: c-8c (300) before c-8a (100).
        // Offset 2 with limit 2 leaves only c-8a. The friend with customer id 50 gives c-8b its
        // remark.
        stored("c-8a", 8, 100, 0);
        stored("c-8b", 8, 50, 1);
        stored("c-8c", 8, 300, 0);
        YmtFriend friend = new YmtFriend();
        friend.setCustomer_id(50);
        friend.setRemark("big grower");
        YmtChatDbManager.getInstance().getFriendDao().insertFriend(friend);

        ArrayList<YmtConversation> first = handle.queryDialogsFromDbSync(0, 2, 8);
        assertEquals("c-8b", first.get(0).getDialog_id());
        assertEquals("big grower", first.get(0).getRemark());
        assertEquals("c-8c", first.get(1).getDialog_id());
        ArrayList<YmtConversation> second = handle.queryDialogsFromDbSync(2, 2, 8);
        assertEquals(1, second.size());
        assertEquals("c-8a", second.get(0).getDialog_id());
    }

    @Test
    public void deleteAndPinReportTheServersReply() throws Exception {
        // Replies are used in order: status 0 makes the first delete return true and status 3 the
        // second false. An empty dialog id returns false.
        reply("{\"status\":0}");
        reply("{\"status\":3}");
        assertTrue(handle.delConversionSync("c-9", 2));
        JSONObject body = request();
        assertEquals("/pub/v10/appim/reset_session", body.getString("path"));
        assertEquals("c-9", body.getString("dialog_id"));
        assertEquals(2, body.getInt("dialog_type"));
        assertFalse(handle.delConversionSync("c-9", 2));
        assertFalse(handle.delConversionSync("", 2));

        // Pinning with option 1 returns set_time 1700 from the status-0 reply. Option 0 with a
        // bare status-0 reply gives 0, status 2 gives -1, and option -1 gives -1.
        reply("{\"status\":0,\"result\":{\"dialog_id\":\"c-9\",\"set_time\":1700}}");
        reply("{\"status\":0}");
        reply("{\"status\":2}");
        assertEquals(1700, handle.setTopConversionSync("c-9", 1));
        // This takes the second delete's request, which is skipped; the next request() reads the
        // first pin call.
        request();
        body = request();
        assertEquals("/pub/v10/appim/default/sticky_on_top.json", body.getString("path"));
        assertEquals(1, body.getInt("option"));
        assertEquals(0, handle.setTopConversionSync("c-9", 0));
        assertEquals(-1, handle.setTopConversionSync("c-9", 1));
        assertEquals(-1, handle.setTopConversionSync("c-9", -1));
        // Five requests in all, two deletes and three pins, so the empty dialog id and option -1
        // never reach the server.
        assertEquals(5, requestCount());
    }
}
