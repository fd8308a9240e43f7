/*
 * Exercises the plug-in's calling paths under Robolectric: asking the app's server before calling
 * through its call-transfer number, a dial that waits for an auto-closing dialog, the login and
 * self-call checks, the two-SIM chooser, and writing the service contact. Each test drives the app
 * through the Front helpers, reads requests from a MockWebServer, and checks the dialog on top and
 * the next started activity. The @After step resets login and page config, so tests can run in any
 * order.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.CallTransferManager;
import com.cyrotec.app.plugin.common.util.ContactsUtil;
import com.cyrotec.app.plugin.common.view.SelectSimDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** Calls through the server's call transfer (400 numbers), the dialer, the dual-SIM chooser, the service contact. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Runs after each test: signs out and rewrites the page config with only YmtPluginActivity,
     * undoing the login and the extra "sms_login" route a test may have set.
     */
    @After
    public void leave() throws Exception {
        Front.login(0);
        Front.pages();
    }

    /**
     * Front.server matches request paths by prefix, so any request whose path starts with this
     * gets the reply given for it.
     */
    static final String KICK = "/comm/call/info/v2kick.json";

    /**
     * Builds the server's answer, where handle_type picks the behaviour under test: 1 shows a
     * dialog with a call button, 10 shows a dialog that dials when it closes, 5 shows nothing and
     * dials nothing. The id 31 reaches the notifyServer callback, and both dialog_msg lines are
     * expected as dialog texts.
     */
    static String reply(int handleType) {
        return "{\"status\":0,\"id\":31,\"phone\":\"4001234567\",\"handle_type\":" + handleType + ",\"dialog_msg\":[\"Call Li\",\"He sells apples\"]}";
    }

    /**
     * Pops the next started activity from the shadow, so each call consumes one. It returns
     * "action data" (for example "android.intent.action.DIAL tel:4001234567"), or null when
     * nothing was started.
     */
    static String dialed(YmtPluginActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void callBy400AsksTheServerThenDialsItsNumber() throws Exception {
        MockWebServer server = Front.server(KICK, reply(1));
        YmtPluginActivity activity = Front.open();
        Front.action("call_by_400", "number", "x", "to_customer_id", "88", "related_id", "s5", "source", "supply_detail");
        // The request body is JSON, and its fields must carry the action's to_customer_id and
        // related_id.
        JSONObject sent = new JSONObject(Front.take(server, KICK).getBody().readUtf8());
        assertEquals(88, sent.getLong("to_customer_id"));
        assertEquals("s5", sent.getString("related_id"));
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "Call Li") && Front.shows(dialog, "He sells apples"));
        // Tapping the button must start ACTION_DIAL with the phone number taken from the reply,
        // not the action's "number" parameter.
        Front.tap(dialog, "打给对方");
        assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dialed(activity));
        server.shutdown();
    }

    @Test
    public void floatWindowReplyDialsWhenItClosesAndOtherRepliesDoNothing() throws Exception {
        MockWebServer server = Front.server(KICK, reply(10));
        YmtPluginActivity activity = Front.open();
        // A one-element array lets the lambda record the id it is handed.
        final long[] kicked = new long[1];
        CallTransferManager.getInstance().notifyServer(activity, "chatting", "r1", 88, "", id -> kicked[0] = id);
        Front.take(server, KICK);
        assertEquals(31, kicked[0]);
        assertTrue(Front.shows(Front.dialog(), "Call Li"));
        // While the dialog shows, nothing has been dialed yet.
        assertNull(dialed(activity));
        // Advancing the main looper by 2 seconds must close the dialog on its own and then start
        // the dial.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(Front.dialog() != null);
        assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dialed(activity));
        server.shutdown();

        // Second round with handle_type 5 and the overload without a callback: even after 3
        // seconds, no dialog shows and no activity is started.
        server = Front.server(KICK, reply(5));
        CallTransferManager.getInstance().notifyServer(activity, "chatting", "r1", 88);
        Front.take(server, KICK);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Front.dialog());
        assertNull(dialed(activity));
        server.shutdown();
    }

    @Test
    public void call400NeedsALoginAndAnotherCustomer() throws Exception {
        MockWebServer server = Front.server(KICK, reply(1));
        // The "sms_login" route must exist for the login page to be started, and login(0) makes
        // sure the user is signed out.
        Front.pages("sms_login");
        Front.login(0);
        YmtPluginActivity activity = Front.open();
        CallTransferManager.getInstance().call400(activity, "supply_detail", "s5", 88);
        // When signed out, call400 starts the login page, with isExtraReturnJump passed as the
        // string "false".
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("false", login.getStringExtra("isExtraReturnJump"));

        // Signed in as 88, calling customer 88 shows the self-call dialog and sends no request
        // within 300 ms. Calling 89 then reaches the server.
        Front.login(88);
        CallTransferManager.getInstance().call400(activity, "supply_detail", "s5", 88);
        Front.settle();
        assertTrue(Front.shows(Front.dialog(), "不能打电话给自己哦~"));
        assertNull(Front.next(server, KICK, 300));

        CallTransferManager.getInstance().call400(activity, "supply_detail", "s5", 89);
        Front.take(server, KICK);
        assertTrue(Front.shows(Front.dialog(), "Call Li"));
        server.shutdown();
    }

    @Test
    public void twoSimsLetTheUserPickTheSimToCallFrom() throws Exception {
        YmtPluginActivity activity = Front.open();
        // Two active subscriptions make direct_call open SelectSimDialog instead of calling at
        // once.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("China Mobile").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("China Unicom").buildSubscriptionInfo());
        Front.action("direct_call", "to", "13911112222", "from", "13800000000");
        Dialog dialog = Front.dialog();
        assertTrue(dialog instanceof SelectSimDialog);
        // The dialog shows one label per SIM plus the "from" number. Texts must match exactly,
        // because Front.text compares whole strings.
        assertTrue(Front.shows(dialog, "le1") && Front.shows(dialog, "om2") && Front.shows(dialog, "13800000000"));
        // Picking a SIM closes the dialog and starts ACTION_CALL (not DIAL) to the "to" number.
        Front.tap(dialog, "om2");
        assertFalse(dialog.isShowing());
        assertEquals("android.intent.action.CALL tel:13911112222", dialed(activity));
    }

    @Test
    public void serviceContactIsWrittenWithItsNumbers() {
        Context context = Front.open();
        assertTrue(ContactsUtil.writeYMTPhone());
        List<String> written = new ArrayList<>();
        // With no contacts provider registered, Robolectric's resolver records inserts in order.
        // Given names and numbers are collected so each contact's name is followed by its numbers.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(context.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                written.add(values.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            } else if (values.containsKey(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                written.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }
        assertEquals("[示例客户, 4000000000, 01000000000, 示例官方客服, 4000000000]", written.toString());
    }

    /**
     * Replaces the contacts provider once registered under ContactsContract.AUTHORITY: every query
     * answers one existing row, and inserted phone numbers are kept for the test to read.
     */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * Phone numbers passed to insert, in call order.
         */
        final List<String> numbers = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Paths starting "/contacts" get a display_name/_id row ("示例客户", "1"). Paths starting
            // "/data" get a data1 row with one number, and all other paths get an _id row of "11".
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(path.startsWith("/contacts")
                    ? new String[]{"display_name", "_id"} : new String[]{path.startsWith("/data") ? "data1" : "_id"});
            cursor.addRow(path.startsWith("/contacts") ? new Object[]{"示例客户", "1"} : new Object[]{path.startsWith("/data") ? "4000000000" : "11"});
            return cursor;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            if (values.containsKey(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            // Gives back the URI with id 12 appended, so code reading the new row's id gets a
            // value.
            return android.content.ContentUris.withAppendedId(uri, 12);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aServiceContactThatLacksANumberGetsIt() {
        Front.open();
        // Registers the provider above so writeYMTPhone sees one existing contact that already has
        // one number.
        Contacts contacts = org.robolectric.Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertTrue(ContactsUtil.writeYMTPhone());
        // Only phone numbers are recorded here, in the order inserted.
        assertEquals("[01000000000, 4000000000]", contacts.numbers.toString());
    }
}
