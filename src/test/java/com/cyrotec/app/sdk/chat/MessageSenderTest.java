/*
 * Covers the sending path: a MessageSender built for one peer creates a message, stores it and
 * posts it to send_message. The shared callback records each outcome. Each test scripts the
 * server's answers, then reads back the request body and the first stored row of the dialog.
 * Together the tests cover success with dialog reassignment, failure with tips, a refused peer, a
 * timed retry that reuses its sequence, and giving up once the retry count is spent.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.collection.LongSparseArray;

import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;
import com.cyrotec.app.sdk.chat.core.message.MessageSender;
import com.cyrotec.app.sdk.chat.core.ymtinternal.manager.MessageSenderManager;
import com.cyrotec.app.sdk.chat.core.ymtinternal.utils.LegalUtils;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MessageSenderTest extends ChatTestBase {
    /**
     * Receives "sent" or "failed" in callback order; tests wait on its contents or size.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final SendMessageCallBack callBack = new SendMessageCallBack() {
        @Override
        public void onMessageSendSuccess(YmtMessage message) {
            outcomes.add("sent");
        }

        @Override
        public void onMessageSendError(YmtMessage message) {
            outcomes.add("failed");
        }
    };

    /**
     * Returns the first row of the dialog's query with limit 1 and offset 0, the row the
     * assertions treat as the message just sent.
     */
    private YmtMessage stored(String dialogId) {
        return YmtChatDbManager.getInstance().getMessageDao().queryMessagesByDialogId(dialogId, 1, 0).get(0);
    }

    @Test
    public void sendStoresTheMessageUnderATemporaryDialogThenTakesTheReply() throws Exception {
        List<Object> calls = new ArrayList<>();
        // Counts advice_ymt_call events; the reply's analysis field is expected to raise exactly
        // one.
        Subscription advice = RxEvents.getInstance().asObservable(String.class, "advice_ymt_call").subscribe(calls::add);
        reply("{\"status\":0,\"id\":7301,\"action_time\":5000,\"dialog_id\":\"s-d1\",\"analysis\":\"lianxi\","
                + "\"tips\":[{\"msg\":[{\"key\":\"safe\",\"content\":\"Pay through the app\"}]}]}");
        // An empty dialog id makes the sender omit dialog_id from the request and file the message
        // under a generated UUID dialog until the reply names the real one.
        MessageSender sender = new MessageSender("", 0, 3101, 0, "Li", "", "buy", "o1", "", "");
        YmtMessage message = sender.buildMessage("fresh pears", 1, "");
        sender.sendMsg(message, callBack);

        JSONObject body = request();
        assertEquals("/pub/v10/appim/send_message", body.getString("path"));
        assertFalse(body.has("dialog_id"));
        assertEquals(3101, body.getLong("peer_uid"));
        assertEquals("fresh pears", body.getString("message_content"));
        assertEquals("buy", body.getString("service_source"));
        // Before the reply is handled, the conversation for customer 3101 holds the temporary
        // UUID, and its message is stored with status 0.
        String temporary = YmtChatDbManager.getInstance().getConversionDao().queryConversionByCustomerId(3101).getDialog_id();
        assertTrue(LegalUtils.isValidUUID(temporary));
        assertEquals(0, stored(temporary).getStatus());

        await(() -> outcomes.contains("sent"));
        advice.unsubscribe();
        // The reply's dialog_id replaces the temporary one on both the sender and the stored
        // conversation.
        assertEquals("s-d1", sender.getDialog_id());
        assertEquals("s-d1", YmtChatDbManager.getInstance().getConversionDao().queryConversionByCustomerId(3101).getDialog_id());
        YmtMessage row = stored("s-d1");
        assertEquals(7301, row.getMsgId());
        assertEquals(5000, row.getAction_time());
        // The stored row takes its id and action time from the reply, and status 100 once
        // delivered.
        assertEquals(100, row.getStatus());
        assertEquals("Pay through the app", YmtChatCoreManager.getInstance().getMessageHandle().getSysTips("s-d1").get(0).get(0).getContent());
        assertEquals(1, calls.size());
    }

    @Test
    public void statusMinusOneFailsTheMessageWithItsTipsAnd6003StoresItRefused() throws Exception {
        MessageSender sender = new MessageSender("s-d2", 0, 3102, 0, "Wang", "", "", "", "", "");
        // Status -1 fails the send, and its tips are kept against the failed message.
        reply("{\"status\":-1,\"tips\":[{\"msg\":[{\"key\":\"blocked\",\"content\":\"Not delivered\"}]}]}");
        YmtMessage message = sender.buildMessage("first", 1, "");
        sender.sendMsg(message, callBack);
        await(() -> outcomes.size() == 1);
        assertEquals("failed", outcomes.get(0));
        // Status 3 marks the stored row as failed.
        assertEquals(3, stored("s-d2").getStatus());
        // reloadSysTips keys its tips by message id, so the failed message's id finds its own tip.
        assertEquals(message.getMsgId(), YmtChatCoreManager.getInstance().getMessageHandle().reloadSysTips("s-d2")
                .get(message.getMsgId()).get(0).getMessage_id());

        // Status 6003 is reported as sent, but the row is rewritten as type 23 with errmsg as its
        // content.
        reply("{\"status\":6003,\"errmsg\":\"The peer refuses messages\"}");
        sender.sendMsg(sender.buildMessage("second", 1, ""), callBack);
        await(() -> outcomes.size() == 2);
        assertEquals("sent", outcomes.get(1));
        YmtMessage refused = stored("s-d2");
        assertEquals(23, refused.getMsg_type());
        assertEquals("The peer refuses messages", refused.getContent());
    }

    @Test
    public void otherErrorsRetryAfterThreeSecondsWithTheSameSequence() throws Exception {
        // A 500 answer is followed by success, so exactly one retry is expected.
        reply("{\"status\":500}");
        reply("{\"status\":0,\"id\":7303,\"action_time\":6000,\"dialog_id\":\"s-d3\"}");
        MessageSender sender = new MessageSender("s-d3", 0, 3103, 0, "Zhao", "", "", "", "", "");
        sender.sendMsg(sender.buildMessage("are you there", 1, ""), callBack);
        // The first attempt's sequence is taken so the retry can be checked for the same value.
        String sequence = request().getString("sequence");
        long first = System.currentTimeMillis();
        await(() -> requestCount() == 2);
        // The retry is expected about three seconds later; the 2500 ms bound leaves slack for
        // timer scheduling.
        assertTrue(System.currentTimeMillis() - first >= 2500);
        assertEquals(sequence, request().getString("sequence"));
        await(() -> outcomes.contains("sent"));
        assertEquals(100, stored("s-d3").getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFifthAttemptGivesUpWithoutSending() throws Exception {
        MessageSender sender = new MessageSender("s-d4", 0, 3104, 0, "Sun", "", "", "", "", "");
        YmtMessage message = sender.buildMessage("last try", 1, "");
        // retryHashMap is private. It counts attempts per message, keyed by action time, and
        // setting 4 makes this send the fifth attempt.
        Field retries = MessageSenderManager.class.getDeclaredField("retryHashMap");
        retries.setAccessible(true);
        ((LongSparseArray<Integer>) retries.get(MessageSenderManager.getInstance())).put(message.getAction_time(), 4);
        sender.sendMsg(message, callBack);
        await(() -> outcomes.contains("failed") && stored("s-d4").getStatus() == 3);
        // Giving up marks the row failed with status 3 and sends no request at all.
        assertEquals(0, requestCount());
    }
}
