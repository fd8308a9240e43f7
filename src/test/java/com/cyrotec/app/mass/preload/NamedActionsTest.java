/*
 * Drives named actions through YmtRouter.invoke on Jobs.PKG and checks what each one leaves
 * behind: intents started from the screen or the application, toasts, dialogs, RxEvents posts,
 * requests seen by the Jobs server, and intents collected for a plug-in from jobs.plugin. Every
 * call goes through act, which builds the parameter map from key/value pairs and requires status
 * 0. Each test gets a fresh Jobs and a YmtPluginActivity as the screen. tearDown closes the Jobs
 * and stores an empty login, so the login made in takeCoupon does not carry into later tests.
 */
package com.cyrotec.app.mass.preload;

import static com.cyrotec.app.mass.preload.ActionRouterTest.map;
import static com.cyrotec.app.mass.preload.Jobs.PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.AppConstants;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.YmtActionHandler;
import com.cyrotec.app.plugin.common.view.LoginGuideNewUserDialog;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * YmtActionHandler's named actions, sent to the plug-in's router as the host sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class NamedActionsTest {
    /**
     * Package passed to jobs.plugin in the pay tests; the list it returns receives the Intents the
     * cashier flow hands over, read back by their action.
     */
    private static final String PAY = "com.cyrotec.app.mass.pay";
    /**
     * Package the installed-companion test registers with the shadow package manager, together
     * with a launcher activity named ZHUAYU + ".Main".
     */
    private static final String ZHUAYU = "com.cyrotec.app.yu";
    private Jobs jobs;
    private Activity screen;
    /**
     * Intents started outside an activity, such as the installer's, are read from this
     * application's shadow rather than from screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
        // Intents started from an activity context are recorded on this activity's shadow, which
        // next reads; close and finish_more_page also act on it.
        screen = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        jobs.close();
        // An empty SmsVerifyResponse replaces whatever login a test stored, so user state does not
        // leak into the next test.
        UserInfoManager.getInstance().updateLoginInfo(new SmsVerifyApi.SmsVerifyResponse());
    }

    @Test
    public void callsDialTheNumberOrTheServicePhone() throws Exception {
        // The stored service number is the fallback: a phone the call action does not accept, such
        // as the five-digit 12345, is dialled as tel:4001234567 instead.
        AppPreferences.getInstance().setYmtTel("4001234567");
        act("call", "phone", "13812345678");
        assertEquals("tel:13812345678", next(screen).getDataString());
        act("call", "phone", "12345");
        assertEquals("tel:4001234567", next(screen).getDataString());

        act("dial_call", "to", "13900000001");
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getDataString());

        // CALL_PHONE is granted before direct_call; the ACTION_CALL intent may be started from the
        // application or from the screen, so the wait accepts either and the next line reads
        // whichever shadow has one.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        act("direct_call", "to", "13900000002", "from", "13900000003");
        Jobs.waitFor("call", () -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(screen).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).peekNextStartedActivity() != null ? shadowOf(app).getNextStartedActivity() : next(screen);
        assertEquals(Intent.ACTION_CALL + " tel:13900000002", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void gpsOnAndOffAreNotified() {
        List<Object> events = new ArrayList<>();
        // One subscriber takes both event names, so events holds the gps_on payload and then the
        // gps_off one, in order.
        RxEvents.getInstance().asObservable(Object.class, "start_gps_location_notification", "stop_gps_location_notification").subscribe(events::add);
        act("gps_on", "interval", "5000", "callback", "where");
        act("gps_off");
        // The payload is a map whose toString key order is not fixed, so the other order is
        // rewritten before comparing; interval 5000 arrives under the key span and gps_off posts
        // an empty map.
        assertEquals("[{span=5000, callback=where}, {}]", events.toString().replace("{callback=where, span=5000}", "{span=5000, callback=where}"));
    }

    @Test
    public void walletPayGetsTheCashierConfigAndHandsTheOrderToThePayPlugin() throws Exception {
        https();
        List<Object> pay = jobs.plugin(PAY);
        // cashier_type common routes the order to pay_with_common_pay; the quickpay reply set
        // later routes it to pay_with_tcoin instead.
        jobs.replies.put("ymtpay_cashierx/config", "{\"status\":0,\"data\":{\"cashier_type\":\"common\"}}");
        act("wallet_pay", "order_id", "o1", "amt", "1500", "partner", "7", "pay_type", "1", "stag", "s", "back_page", "1");

        // The config request carries query parameters after the path; its body must name order o1
        // and the amount 1500.
        String body = jobs.request("ymtpay_cashierx/config?app_key=0&client_time=").getBody().readUtf8();
        assertTrue(body, body.contains("\"trade_order\":\"o1\"") && body.contains("1500"));
        Jobs.waitFor("pay plug-in", () -> !pay.isEmpty());
        assertEquals("pay_with_common_pay", ((Intent) pay.get(0)).getAction());
        // A config without channels leaves the default channel.
        assertEquals("ALIPAY", AppConstants.CHANNEL_MAP.get("").channel_supplier);

        jobs.replies.put("ymtpay_cashierx/config", "{\"status\":0,\"data\":{\"cashier_type\":\"quickpay\"}}");
        act("wallet_pay", "order_id", "o2", "amt", "10", "stag", "s");
        jobs.request("ymtpay_cashierx/config");
        Jobs.waitFor("quick pay", () -> pay.size() == 2);
        assertEquals("pay_with_tcoin", ((Intent) pay.get(1)).getAction());

        // A zero amount is refused with a toast before any config request; requested waits 300 ms
        // for a request that must not arrive.
        act("wallet_pay", "order_id", "o3", "amt", "0", "stag", "s");
        assertEquals("付款金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(jobs.requested("ymtpay_cashierx/config", 300));
    }

    @Test
    public void autoWalletPayWithoutADefaultPayWayStillPaysAndFreesTheNextPayment() throws Exception {
        https();
        List<Object> pay = jobs.plugin(PAY);
        // The only channel listed is TCOINPAY and autopay is on; the payment must still reach the
        // pay plug-in, and payInProgress, read by reflection, must be false afterwards so a next
        // payment is not blocked.
        jobs.replies.put("ymtpay_cashierx/config", "{\"status\":0,\"data\":{\"cashier_type\":\"quickpay\",\"pay_ordered_list\":[{\"channel_id\":\"TCOINPAY\"}]}}");
        act("wallet_pay", "order_id", "o4", "amt", "10", "autopay", "true", "stag", "s");
        jobs.request("ymtpay_cashierx/config");
        Jobs.waitFor("quick pay", () -> !pay.isEmpty());
        assertEquals("pay_with_tcoin", ((Intent) pay.get(0)).getAction());
        assertFalse((Boolean) ReflectionHelpers.getStaticField(YmtActionHandler.class, "payInProgress"));
    }

    @Test
    public void orderPayHandsItsPartnerToTheCashier() throws Exception {
        https();
        jobs.plugin(PAY);
        // goOrderPay is called directly rather than through the router; its partner argument "7"
        // must reach the cashier body as the number merchant_id 7.
        PluginWorkHelper.goOrderPay("o4", 1500, "n", "i", "2", "7", 1, "b");
        String body = jobs.request("ymtpay_cashierx/config").getBody().readUtf8();
        assertTrue(body, body.contains("\"merchant_id\":7"));
    }

    @Test
    public void autoPaySkuPlacesTheOrderOnceThenPaysIt() throws Exception {
        https();
        jobs.plugin(PAY);
        jobs.replies.put("mstore/order/place", "{\"status\":0,\"result\":{\"order_id\":\"o9\",\"price\":300,\"merchant_id\":\"7\",\"trans_category\":\"2\"}}");
        // sku carries every field including product_name and product_desc; the act call on the
        // next line leaves both out.
        Map<String, String> sku = map("spu_id", "1", "sku_id", "2", "promotion_id", "3", "actual_price", "300", "pay_type", "1",
                "product_desc", "d", "product_name", "n", "stag", "s");
        // Without a product name nothing is ordered.
        act("auto_pay_sku", "spu_id", "1", "sku_id", "2", "promotion_id", "3", "actual_price", "300", "pay_type", "1", "stag", "s");
        // The same sku is invoked twice, yet only one order is placed: the last requested check
        // waits 300 ms for a second order/place request that must not come.
        YmtRouter.invoke(PKG, "auto_pay_sku", sku);
        YmtRouter.invoke(PKG, "auto_pay_sku", sku);

        // The order/place reply supplies order o9 at price 300, and both values must then show up
        // in the cashier config body.
        String order = jobs.request("mstore/order/place").getBody().readUtf8();
        assertTrue(order, order.contains("\"spu_id\":1") && order.contains("\"sku_id\":2"));
        String pay = jobs.request("ymtpay_cashierx/config").getBody().readUtf8();
        assertTrue(pay, pay.contains("\"trade_order\":\"o9\"") && pay.contains("300"));
        assertFalse(jobs.requested("mstore/order/place", 300));
        // the pay reply is handled before the test ends, not in a later test
        Jobs.waitFor("pay answered", () -> !(Boolean) ReflectionHelpers.getStaticField(YmtActionHandler.class, "payInProgress"));
    }

    @Test
    public void marketQuickBuyPlacesAPreOrder() throws Exception {
        https();
        // The pre-order id p5 must appear in the body sent to the service_store place_order
        // endpoint.
        act("market_quick_buy", "pre_order_id", "p5", "actual_price", "200", "currency", "CNY", "type", "t");
        String body = jobs.request("orderv3_pay/place_order/service_store").getBody().readUtf8();
        assertTrue(body, body.contains("p5"));
    }

    @Test
    public void takeCouponAsksToLogInFirst() throws Exception {
        // With no user logged in, take_coupon shows LoginGuideNewUserDialog and sends no coupon
        // request within 300 ms.
        act("take_coupon", "plan_id", "9", "stag", "s");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginGuideNewUserDialog);
        assertFalse(jobs.requested("coupons/info/take_coupon.json", 300));

        SmsVerifyApi.SmsVerifyResponse user = new SmsVerifyApi.SmsVerifyResponse();
        // Storing a login with customer_id 5 lets the second take_coupon send plan_id 9 and show
        // the success toast.
        user.customer_id = 5;
        UserInfoManager.getInstance().updateLoginInfo(user);
        act("take_coupon", "plan_id", "9", "stag", "s");
        assertTrue(jobs.request("coupons/info/take_coupon.json").getBody().readUtf8().contains("\"plan_id\":9"));
        Jobs.waitFor("toast", () -> "领券成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Plan id 0 is refused with a toast of its own and still returns status 0 from the router.
        act("take_coupon", "plan_id", "0");
        assertEquals("优惠券方案id为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adItemUpdateAndFollowToastTheirResult() throws Exception {
        act("update_ad_item", "ad_id", "77", "level", "2", "type", "1", "msg", "Updated", "stag", "s");
        assertTrue(jobs.request("ir/v1/auction/update_ad_item").getBody().readUtf8().contains("77"));
        Jobs.waitFor("toast", () -> "Updated".equals(ShadowToast.getTextOfLatestToast()));

        List<Intent> follows = new ArrayList<>();
        // add_focus posts ACTION_ADD_PHONE_BOOK carrying the customer id; the test itself posts
        // ACTION_ADD_PHONE_BOOK_RESULT true, and the follow toast is checked after Jobs.idle(50).
        RxEvents.getInstance().asObservable(Intent.class, PluginWorkHelper.ACTION_ADD_PHONE_BOOK).subscribe(follows::add);
        act("add_focus", "customer_id", "42", "peer_name", "Li");
        assertEquals("42", follows.get(0).getStringExtra(PluginWorkHelper.CUSTOMER_ID));
        RxEvents.getInstance().post(PluginWorkHelper.ACTION_ADD_PHONE_BOOK_RESULT, true);
        Jobs.idle(50);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // customer_id 0 posts nothing, so follows still holds only the intent for 42.
        act("add_focus", "customer_id", "0");
        assertEquals(1, follows.size());
    }

    @Test
    public void shareOpensThePicker() throws Exception {
        act("share", "single_channel", "0", "share_type", "16", "title", "Fresh fruit");
        Jobs.idle(0);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pageControlAndEvents() throws Exception {
        List<Object> types = new ArrayList<>();
        RxEvents.getInstance().asObservable(Object.class, "jump_dynamic_channel").subscribe(types::add);
        // A jump_dynamic_channel without a type posts nothing, so only "hot" is recorded.
        act("jump_dynamic_channel", "type", "hot");
        act("jump_dynamic_channel");
        assertEquals("[hot]", types.toString());

        // set_psw opens whatever page_get_captcha maps to in this config file; mapping it to
        // YmtPluginActivity gives an activity Robolectric can start, and the finally block deletes
        // the file and reloads so later tests get the routes without it.
        File pages = new File(app.getFilesDir(), "mmkv/page_config");
        pages.getParentFile().mkdirs();
        Files.write(pages.toPath(), ("{\"page_get_captcha\":\"" + YmtPluginActivity.class.getName() + "\"}").getBytes());
        YmtRouter.reloadConfig();
        try {
            act("set_psw");
            assertEquals("true", next(screen).getStringExtra("FINDPSW"));
        } finally {
            pages.delete();
            YmtRouter.reloadConfig();
        }

        act("close");
        assertTrue(screen.isFinishing());
        Activity first = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        Activity third = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        // pageNumber 2 finishes the two newest activities, third and second, and leaves first
        // open.
        act("finish_more_page", "pageNumber", "2");
        assertTrue(second.isFinishing() && third.isFinishing());
        assertFalse(first.isFinishing());
    }

    /** The installer reads a package through the app's FileProvider, not a file uri. */
    private Uri installUri(File apk) {
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk);
    }

    @Test
    public void companionAppIsInstalledFromAFileThatMatches() throws Exception {
        File apk = File.createTempFile("zhuayu", ".apk");
        Files.write(apk.toPath(), "companion".getBytes());
        // The md5 is taken over the exact bytes written, so do_install_apk with it starts the
        // installer, while a different md5 starts nothing.
        String md5 = ZpathMD5Util.getMD5("companion".getBytes());

        act("do_install_apk", "path", apk.getPath(), "md5", md5);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + installUri(apk), install.getAction() + " " + install.getData());
        act("do_install_apk", "path", apk.getPath(), "md5", "0123456789abcdef0123456789abcdef");
        assertNull(shadowOf(app).getNextStartedActivity());

        // A package found at /sdcard/zhuayu_<md5>.apk is installed without a download.
        File kept = new File(Environment.getExternalStorageDirectory(), "zhuayu_" + md5 + ".apk");
        // The kept file holds the same bytes, so its name and content both match md5.
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "companion".getBytes());
        // No reply is set for this path; requested finding no request within 200 ms shows the kept
        // file was installed without a download.
        act("download_zhuayu_apk", "download_url", jobs.server.url("/files/zhuayu.apk").toString(), "md5", md5);
        assertEquals(installUri(kept), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(jobs.requested("files/zhuayu.apk", 200));
        kept.delete();
    }

    @Test
    public void companionAppIsDownloadedThenInstalledOrOffered() throws Exception {
        // The served body is the text whose md5 is passed, so the download passes the check and is
        // expected at zhuayu_<md5>.apk on external storage.
        jobs.replies.put("files/zhuayu.apk", "companion app");
        String md5 = ZpathMD5Util.getMD5("companion app".getBytes());
        String url = jobs.server.url("/files/zhuayu.apk").toString();

        act("download_zhuayu_apk", "download_url", url, "md5", md5, "source", "t");
        jobs.request("files/zhuayu.apk");
        Jobs.waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(Environment.getExternalStorageDirectory(), "zhuayu_" + md5 + ".apk");
        assertEquals(installUri(downloaded), install.getData());
        // Deleting the downloaded file means check_zhuayu_apk must download it again, as the next
        // request wait expects, rather than find it kept.
        downloaded.delete();

        // check_zhuayu_apk downloads without installing, then asks the server for its popup.
        act("check_zhuayu_apk", "download_url", url, "md5", md5, "source", "t");
        jobs.request("files/zhuayu.apk");
        jobs.request("moments/dynamic/get_download_popup.json");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The file check_zhuayu_apk downloaded is removed so the next test starts without a kept
        // companion package.
        new File(Environment.getExternalStorageDirectory(), "zhuayu_" + md5 + ".apk").delete();
    }

    @Test
    public void companionAppThatIsInstalledIsOpened() {
        // Installing the package with a launcher activity makes the companion count as installed,
        // so download_zhuayu_apk opens that activity from the screen instead of fetching the URL.
        PackageInfo info = new PackageInfo();
        info.packageName = ZHUAYU;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(ZHUAYU, ZHUAYU + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        act("download_zhuayu_apk", "download_url", "http://127.0.0.1:1/x.apk", "jump_url", "ymt://go");
        assertEquals(main, next(screen).getComponent());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The jump_url is left on the clipboard as its first item.
        assertEquals("ymt://go", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Closes the current Jobs and replaces it with one built by new Jobs(true); the tests that
     * reach the cashier, order or pre-order endpoints call this before acting.
     */
    private void https() throws Exception {
        jobs.close();
        jobs = new Jobs(true);
    }

    private static void act(String action, String... params) {
        // Fails the test unless the router answers status 0, so an action the router refuses is
        // caught even when it has no other visible effect.
        assertEquals(0, YmtRouter.invoke(PKG, action, map(params)).status);
    }

    private static Intent next(Activity activity) {
        // Pops the next intent started from that activity, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
