/*
 * Drives the chat SDK end to end under Robolectric. It starts a local API server on a free port,
 * points APIManager at it, signs in user 1001 and initializes the SDK. It then opens a
 * conversation screen whose presenter waits for the init event and reads the first page from the
 * database. Finally it sends one message, waits for its callback, and prints the stored messages
 * and a full-text search. Every wait goes through await, which pumps the main looper so callbacks
 * posted there can run.
 */
package com.cyrotec.app.example;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkManager;
import com.cyrotec.app.sdk.chat.base.mvp.BaseActivity;
import com.cyrotec.app.sdk.chat.base.mvp.BasePresenter;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;
import com.cyrotec.app.sdk.chat.core.message.MessageSender;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.sdk.chat.dao.entity.FtsSnippetEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The chat SDK from a caller's side (README): a signed-in user; YmtBaseChatSdkManager.initialize;
 * a conversation screen (BaseActivity with its presenter) that fetches the list through
 * YmtChatCoreManager; a message sent with MessageSender; the stored messages and a search through
 * YmtChatDbManager. Requests go to the server stand-in (stubs/server), started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    /** The caller's conversation screen. */
    public static class ConversationActivity extends BaseActivity<ConversationActivity, ConversationPresenter> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads dialog type 0, the same type the test later queries directly.
            mPresenter.load(0);
        }

        @Override
        protected ConversationPresenter createPresenter() {
            ConversationPresenter presenter = new ConversationPresenter();
            // The presenter is attached before it is returned, so mView is already set when
            // onCreate calls load.
            presenter.attachView(this);
            return presenter;
        }

        @Override
        protected int getLayoutId() {
            // This platform layout contains android.R.id.text1, the TextView that show writes into
            // and that the test polls.
            return android.R.layout.simple_list_item_1;
        }

        void show(ArrayList<YmtConversation> list) {
            ((TextView) findViewById(android.R.id.text1)).setText(list.size() + " conversations");
        }
    }

    /** Fetches the first page of conversations and shows what the database then holds. */
    public static class ConversationPresenter extends BasePresenter<ConversationActivity> {
        public void load(int dialogType) {
            mView.showLoading();
            // The subscription on "conversion_init_" + dialogType is registered before
            // initDialogAndSequence runs, so an event emitted during that call still reaches it.
            // The emitted page is ignored; the list is reread from the database with arguments 0,
            // 20 and the same type.
            addDispose(RxEvents.getInstance().asObservable(ArrayList.class, "conversion_init_" + dialogType).subscribe(page -> {
                mView.show(YmtChatCoreManager.getInstance().getConversionHandle().queryDialogsFromDbSync(0, 20, dialogType));
                mView.hideLoading();
            }));
            YmtChatCoreManager.getInstance().getConversionHandle().initDialogAndSequence(dialogType);
        }
    }

    @Test
    public void chat() throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port. The socket is closed at once so the
        // server can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Starts the server in this JVM with the port and a data directory taken from the "data"
        // system property, defaulting to stubs/server/data.
        server.ApiServer.main(new String[]{String.valueOf(port), System.getProperty("data", "stubs/server/data")});
        APIManager.getInstance().setDomain("127.0.0.1:" + port);
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        // Both ids are set to 1001 so the login response is complete before it is applied and the
        // user is marked logged in, all ahead of SDK initialization.
        login.uid = login.customer_id = 1001;
        UserInfoManager.getInstance().applyVerifyResponse(login);
        UserInfoManager.getInstance().onUserLogin(login.uid);

        YmtBaseChatSdkManager.getInstance().initialize();

        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class).setup();
        TextView shown = screen.get().findViewById(android.R.id.text1);
        // Waits until show has written text, which happens only after the init event and the
        // database read. On timeout the test carries on without failing.
        await(() -> shown.length() > 0);
        System.out.println("screen: " + shown.getText());
        for (YmtConversation c : YmtChatCoreManager.getInstance().getConversionHandle().queryDialogsFromDbSync(0, 20, 0)) {
            System.out.println("conversation " + c.getDialog_id() + " " + c.getPeer_name() + ": " + c.getSummary()
                    + " unread=" + c.getNot_read_cnt() + " top=" + c.getSet_top());
        }

        MessageSender sender = new MessageSender("", 0, 2003, 0, "Han Meimei", "", "", "", "", "");
        // A one-element array serves as a mutable flag the anonymous callback can set, because
        // captured locals must be effectively final.
        boolean[] sent = new boolean[1];
        sender.sendMsg(sender.buildMessage("Are the apples still fresh?", 1, ""), new SendMessageCallBack() {
            @Override
            public void onMessageSendSuccess(YmtMessage m) {
                sent[0] = true;
            }
        });
        await(() -> sent[0]);
        // Reads the messages for the dialog id the sender reports, with arguments 20 and 0.
        for (YmtMessage m : YmtChatDbManager.getInstance().getMessageDao().queryMessagesByDialogId(sender.getDialog_id(), 20, 0)) {
            System.out.println("message " + m.getMsgId() + " in " + m.getDialog_id() + ": " + m.getContent() + " status=" + m.getStatus());
        }
        for (FtsSnippetEntity hit : YmtChatDbManager.getInstance().getSearchDao().ftsMessageContent("apples")) {
            System.out.println("search apples: " + hit.dialog_name + ": " + hit.snippet);
        }
        screen.destroy();
    }

    /**
     * Polls every 20 ms for up to 5000 ms. Each round idles the main looper so main-thread posts
     * such as Rx callbacks and toasts get executed. It returns quietly either way, so callers must
     * not assume the condition holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
