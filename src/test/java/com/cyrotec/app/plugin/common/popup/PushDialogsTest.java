/*
 * Tests dialogs that arrive by push, which are posted on the RxEvents bus under action_popUp as an
 * Intent with a show type, a JSON payload and a message id. The bid dialog fetches its purchase
 * from the server before showing; the evaluation dialog builds its questions from config and posts
 * the answer. Front.settle and Front.dialog let the main thread run and fetch the dialog on
 * screen, and MockWebServer records what is sent. PopupTaskManager is checked for its key lookups
 * and for the Boolean events it posts on the bus.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.CoverEntity;
import com.cyrotec.app.plugin.common.manager.PopupTaskManager;
import com.cyrotec.app.plugin.common.manager.TradingEvaluationManager;
import com.cyrotec.app.plugin.common.ui.popup.PopupCoverWindow;
import com.cyrotec.app.plugin.common.view.UserEvaluateDialog;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

/** Dialogs a push brings (instant popup, bid, evaluation), the popup flags (the feedback circle: manager/FeedbackPopupTest). */
@RunWith(RobolectricTestRunner.class)
public class PushDialogsTest {
    /**
     * Puts back customer id 0 and the page list after each test, because the singletons keep state
     * across tests.
     */
    @After
    public void leave() throws Exception {
        Front.login(0);
        Front.pages();
    }


    /**
     * Packs the three extras the action_popUp subscriber reads: showType, jObjPayload as a raw
     * JSON string, and pushedMsgMessageId.
     */
    static void push(int showType, String payload, String msgId) {
        RxEvents.getInstance().post("action_popUp", new Intent("action_popUp").putExtra("showType", showType)
                .putExtra("jObjPayload", payload).putExtra("pushedMsgMessageId", msgId));
    }

    @Test
    public void instantPushOpensItsPopup() throws Exception {
        Front.open();
        // The outer showType is 0, yet the popup shown is chosen by the show_type 204 inside the
        // payload.
        push(0, "{\"show_type\":204,\"pop_payload\":{\"title\":\"Order shipped\",\"links\":[{\"text\":\"See\",\"action\":0}]}}", "m1");
        Front.settle();
        assertTrue(Front.shows(Front.dialog(), "Order shipped"));
    }

    /**
     * Canned get_info reply; its purchase_id 77 matches the push's arg2, so the detail intent
     * later carries "77".
     */
    static final String PURCHASE = "{\"status\":0,\"result\":{\"buyer_info\":{\"buyer_name\":\"Buyer Zhao\",\"buyer_customer_id\":\"9\","
            + "\"current_location\":\"Jinan\",\"recent_purchase_count\":4},\"purchase_info\":{\"purchase_id\":77,"
            + "\"popup_product_name\":\"Apples\",\"amount\":5,\"purchase_spec\":\"red\"}}}";

    @Test
    public void bidPushFetchesThePurchaseAndItsBidOpensTheDetail() throws Exception {
        MockWebServer server = Front.server("/jy/v11/purchase/get_info", PURCHASE);
        Front.pages("purchase_detail");
        Front.login(21);
        YmtPluginActivity activity = Front.open();
        // A 401 push with arg2 "77" first triggers get_info with that id, and the dialog appears
        // only after the reply.
        push(401, "{\"arg2\":\"77\"}", "m2");
        RecordedRequest request = Front.take(server, "/jy/v11/purchase/get_info");
        assertTrue(request.getBody().readUtf8().contains("77"));
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "Apples") && Front.shows(dialog, "Buyer Zhao"));

        assertTrue(Front.shows(dialog, "跳过"));
        // Tapping the bid button closes the dialog and opens the purchase detail with id 77 and
        // source_page "3".
        Front.tap(dialog, "去报价");
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("77", detail.getStringExtra("id"));
        assertEquals("3", detail.getStringExtra("source_page"));
        server.shutdown();
    }

    @Test
    public void bidPushWaitsForALoginAndAWholeId() throws Exception {
        MockWebServer server = Front.server("/jy/v11/purchase/get_info", PURCHASE);
        Front.login(0);
        Front.open();
        // This 401 popup arrives while logged out. After customer id 21 is set, a push whose arg2
        // "x" is not a number follows, and neither causes a request within 300 ms or a dialog.
        Front.popup("{\"show_type\":401,\"pop_payload\":{\"title\":\"77\",\"sub_title\":\"m3\"}}");
        Front.login(21);
        push(401, "{\"arg2\":\"x\"}", "m4");
        Front.settle();
        assertNull(Front.next(server, "/jy/v11/purchase/get_info", 300));
        assertNull(Front.dialog());
        server.shutdown();
    }

    /**
     * Options 1 and 2 are named, and for type trade a score of 3 maps to question 31, which offers
     * both options.
     */
    static final String QUESTIONS = "{\"comment_questions_config\":{\"options\":[{\"id\":1,\"name\":\"On time\"},{\"id\":2,\"name\":\"Fresh\"}],"
            + "\"type_questions\":[{\"type\":\"trade\",\"score_question\":[{\"question_id\":31,\"score\":3,\"options\":[1,2]}]}]}}";

    @Test
    public void evaluationShowsTheQuestionsOfTheStarsAndSendsTheAnswer() throws Exception {
        // Clearing the cached map lets Front.config(QUESTIONS) below take effect in this test.
        ReflectionHelpers.setField(TradingEvaluationManager.getInstance(), "optionsById", null); // read once a process
        Front.config(QUESTIONS);
        MockWebServer server = Front.server();
        Front.open();
        Front.popup("{\"show_type\":408,\"pop_payload\":{\"content\":{\"arg_title\":\"Rate the deal\",\"arg_customer_id\":9,"
                + "\"arg_type\":\"trade\",\"arg_related_id\":55,\"arg_name\":\"Seller Sun\"}}}");
        UserEvaluateDialog dialog = (UserEvaluateDialog) Front.dialog();
        assertTrue(Front.shows(dialog, "Rate the deal"));

        // Submitting with no star chosen gives a toast asking for a rating.
        Front.tap(dialog, "提交评价");
        assertEquals("请选择评价的星级", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.rb_evaluation_rating_3).performClick();
        // Three stars show question 31's options, and tapping Fresh picks option id 2.
        Front.tap(dialog, "Fresh");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.btn_confirm_to_evaluate).performClick();
        JSONObject sent = new JSONObject(Front.take(server, "/uc/credit/user_comment/app_comment_add.json").getBody().readUtf8());
        // Three stars arrive as a score of 60. The customer and related ids come from
        // arg_customer_id 9 and arg_related_id 55 in the payload.
        assertEquals(60, sent.getInt("score"));
        assertEquals(9, sent.getLong("customer_id_0"));
        assertEquals(55, sent.getLong("related_id"));
        // The whole body is the failure message, so a mismatch shows what was actually sent.
        assertTrue(sent.toString(), sent.toString().contains("\"question_id\":31") && sent.toString().contains("\"option_id\":[2]"));
        // The success toast and dismissal come on a delay, hence the 2 s idle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        server.shutdown();
    }

    @Test
    public void popupFlagsAnswerByKeyAndAnnounceChanges() {
        PopupTaskManager flags = PopupTaskManager.getInstance();
        // Keys are matched case-sensitively: the capitalised spelling fails. An empty cover-page
        // key is false.
        assertTrue(flags.popupWhiteList("edit_user_info"));
        assertFalse(flags.popupWhiteList("Edit_user_info"));
        assertTrue(flags.isCoverPageKey("NewMainPageFragmentV3"));
        assertFalse(flags.isCoverPageKey(""));
        final List<Object> seen = new ArrayList<>();
        // One subscription listens on both notify keys for Boolean values, so both change calls
        // below land in one list in posting order.
        Subscription watch = RxEvents.getInstance().asObservable(Boolean.class, PopupTaskManager.NOTIFY_POPUP_VISIBLE_CHANGED,
                PopupTaskManager.NOTIFY_RED_VISIBLE_CHANGED).subscribe(seen::add);
        flags.onStatChanged(true);
        flags.onRedPacketStateChanged(false);
        // Unsubscribing before the asserts keeps any later post from changing the count of 2.
        watch.unsubscribe();
        assertEquals(2, seen.size());
        assertEquals(true, seen.get(0));
        assertEquals(false, seen.get(1));
    }

    @Test
    public void coverWindowOfAFixedListClosesOnDismiss() {
        YmtPluginActivity activity = Front.open();
        // A cover window built from a fixed list of two views shows, and dismiss hides it.
        PopupCoverWindow cover = new PopupCoverWindow(activity).setBuild(new PopupCoverWindow.CoverBuild(
                Arrays.asList(new CoverEntity(new View(activity)), new CoverEntity(new View(activity)))));
        cover.show();
        assertTrue(cover.isShowing());
        cover.dismiss();
        assertFalse(cover.isShowing());
    }
}
