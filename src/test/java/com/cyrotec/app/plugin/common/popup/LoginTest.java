/*
 * Tests the SMS login path under Robolectric, where a take_coupon action by a logged-out user
 * opens a two-step dialog. The first step sends the typed phone number, the second sends the code
 * to a MockWebServer, and only then is the coupon claimed. Each test stubs one endpoint with a
 * canned body, types into the dialog's inputs and taps its labelled buttons, then reads the
 * recorded requests to check what went out. The standalone phone-verification dialog and the
 * login-scene bookkeeping of PhoneNumberManagerHelp are covered too.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.PhoneNumberManagerHelp;
import com.cyrotec.app.plugin.common.view.LoginGuideNewUserDialog;
import com.cyrotec.app.plugin.common.view.PopupViewVerifyPhoneNumberDialog;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** The login scene, and the SMS login dialogs (new-user guide from take_coupon, phone verification). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Runs after every test and puts back customer id 0 and the page list that Front.pages sets,
     * since the user and manager singletons live on across tests in the same process.
     */
    @After
    public void leave() throws Exception {
        Front.login(0);
        Front.pages();
    }

    static final String SEND = "/uc/login/phoneverify/appsendsms.json";
    static final String VERIFY = "/uc/login/phoneverify/appverifysms.json";
    static final String COUPON = "/coupons/info/take_coupon.json";
    /**
     * A successful verify reply; its customer_id 7 is the value the tests later read back from
     * UserInfoManager to prove the login was saved.
     */
    static final String SIGNED_IN = "{\"status\":0,\"uid\":7,\"customer_id\":7,\"mobile\":\"13912345678\"}";

    /**
     * Both steps of the guide dialog reuse R.id.edt_input, first for the phone number and then for
     * the code, so the same id is typed into twice.
     */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void couponForALoggedOutUserGoesThroughTheSmsLoginFirst() throws Exception {
        MockWebServer server = Front.server(VERIFY, SIGNED_IN);
        Front.login(0);
        Front.open();
        // Logged out, a take_coupon with plan_id 12 must open LoginGuideNewUserDialog rather than
        // claim at once.
        Front.action("take_coupon", "plan_id", "12");
        Dialog dialog = Front.dialog();
        assertTrue(dialog instanceof LoginGuideNewUserDialog);
        type(dialog, R.id.edt_input, "13912345678");
        Front.tap(dialog, "验证手机");
        // The first step posts only the number; the same field then takes the code.
        assertEquals("13912345678", new JSONObject(Front.take(server, SEND).getBody().readUtf8()).getString("mobile"));

        type(dialog, R.id.edt_input, "1234");
        Front.tap(dialog, "立即领取");
        JSONObject verify = new JSONObject(Front.take(server, VERIFY).getBody().readUtf8());
        assertEquals("1234", verify.getString("vcode"));
        // The guide dialog marks its verify call with source 101, where the standalone verify
        // dialog sends 100.
        assertEquals(101, verify.getInt("verify_source"));
        // The login is stored before the coupon request goes out, and that request still carries
        // plan id 12 from the action.
        assertEquals(7, UserInfoManager.getInstance().getCustomerId());
        assertEquals(12, new JSONObject(Front.take(server, COUPON).getBody().readUtf8()).getInt("plan_id"));
        assertEquals("领券成功！", ShadowToast.getTextOfLatestToast());
        // The dialog closes on a delay, so the main looper is idled 300 ms before checking.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        server.shutdown();
    }

    @Test
    public void refusedCodesKeepTheStepAndClosingAsksOnceBeforeLeaving() throws Exception {
        // SEND answers status 5, a refusal, so the dialog must stay on the phone step.
        MockWebServer server = Front.server(SEND, "{\"status\":5}");
        Front.login(0);
        Front.open();
        Front.action("take_coupon", "plan_id", "12");
        Dialog dialog = Front.dialog();
        type(dialog, R.id.edt_input, "13912345678");
        Front.tap(dialog, "验证手机");
        Front.take(server, SEND);
        assertTrue(Front.shows(dialog, "验证手机"));
        server.shutdown();

        // A fresh server answers VERIFY with status 3; the resend and the second phone tap also
        // land here, as Front.take on SEND shows.
        server = Front.server(VERIFY, "{\"status\":3}");
        dialog.findViewById(R.id.tv_retry_sms).performClick();
        Front.take(server, SEND);
        assertEquals("已重发，请查收短信", ShadowToast.getTextOfLatestToast());
        Front.tap(dialog, "验证手机");
        Front.take(server, SEND);
        type(dialog, R.id.edt_input, "9999");
        Front.tap(dialog, "立即领取");
        Front.take(server, VERIFY);
        // A refused code leaves the user logged out and the dialog open for another try.
        assertFalse(UserInfoManager.getInstance().getCustomerId() > 0);
        assertTrue(dialog.isShowing());

        // The back arrow returns to the phone step and keeps the number already typed.
        dialog.findViewById(R.id.iv_back_dialog).performClick();
        assertEquals("13912345678", ((EditText) dialog.findViewById(R.id.edt_input)).getText().toString());
        // The first close opens a second dialog, and tapping its button returns to the guide,
        // which is still showing. Only the second close really dismisses it, and no coupon request
        // follows within 200 ms.
        dialog.findViewById(R.id.rl_close_dialog).performClick();
        Front.tap(Front.dialog(), "马上领取");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rl_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Front.next(server, COUPON, 200));
        server.shutdown();
    }

    @Test
    public void couponRules() throws Exception {
        MockWebServer server = Front.server();
        // Logged in as 7, so take_coupon needs no dialog and goes straight to the coupon request.
        Front.login(7);
        Front.open();
        // A plan_id that is not a number is rejected with a toast.
        Front.action("take_coupon", "plan_id", "x");
        assertEquals("优惠券方案id为空", ShadowToast.getTextOfLatestToast());
        Front.action("take_coupon", "plan_id", "12");
        Front.take(server, COUPON);
        assertEquals("领券成功！", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void verifyDialogSubmitsAFullCodeAndSavesTheLogin() throws Exception {
        MockWebServer server = Front.server(VERIFY, SIGNED_IN);
        Front.login(0);
        YmtPluginActivity activity = Front.open();
        // The verify dialog is built directly with the number it will send, outside any coupon
        // flow.
        PopupViewVerifyPhoneNumberDialog dialog = new PopupViewVerifyPhoneNumberDialog(activity, "13912345678");
        dialog.show();
        dialog.findViewById(R.id.tv_popup_verify_number_resend).performClick();
        Front.take(server, SEND);
        assertEquals("已重发，请查收短信", ShadowToast.getTextOfLatestToast());

        // Three digits are not enough and nothing is sent within 200 ms. The fourth digit submits
        // on its own, with no button tap.
        type(dialog, R.id.et_popup_verify_phone_captcha, "123");
        assertNull(Front.next(server, VERIFY, 200));
        type(dialog, R.id.et_popup_verify_phone_captcha, "1234");
        JSONObject verify = new JSONObject(Front.take(server, VERIFY).getBody().readUtf8());
        // This dialog sends source 100 and the mobile it was built with.
        assertEquals(100, verify.getInt("verify_source"));
        assertEquals("13912345678", verify.getString("mobile"));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, UserInfoManager.getInstance().getCustomerId());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        server.shutdown();
    }

    @Test
    public void loginSceneIsRecordedForTheNextSmsLoginOnly() throws Exception {
        // The sms_login page is set before opening, and the last section shows that once customer
        // id 7 is set no login screen starts.
        Front.pages("sms_login");
        Front.login(0);
        YmtPluginActivity activity = Front.open();
        PhoneNumberManagerHelp help = PhoneNumberManagerHelp.getInstance();
        // clear() brings the scene back to the default label read on the next line.
        help.clear();
        assertEquals("非插件登录场景", help.getLoginWay());
        help.setLoginWay("publish_supply");
        // setAndCheckLoginWay does not overwrite the scene already set by setLoginWay, as the
        // publish_supply assertion below shows.
        help.setAndCheckLoginWay("other");
        // Logged out, the call starts the login activity with the target URL as an extra. It also
        // records the current page by its class name.
        assertTrue(help.goes2SmsVerification("supply_detail?id=3", activity));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("supply_detail?id=3", login.getStringExtra("targetUrl"));
        assertEquals("publish_supply", help.getLoginWay());
        assertEquals("YmtPluginActivity", help.getLoginPage());

        // The theme variant resets the scene to the undefined label and also starts an activity.
        help.goes2SmsVerificationTheme();
        assertEquals("未定义场景", help.getLoginWay());
        assertEquals("一键登录登录示例平台", help.getOneKeyLoginWay());
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);

        Front.login(7);
        // Once customer id 7 is set, the same call returns false and starts nothing.
        assertFalse(help.goes2SmsVerification("supply_detail?id=3", activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
