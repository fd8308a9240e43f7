/*
 * Robolectric tests that drive the commerce and community widgets in a set-up plugin activity,
 * checking both what they show and the request bodies they send. The widgets are the complaint
 * dialog, quick-buy popup, SKU sheet, amount stepper, comment input, countdown and experience
 * notices. Each test gets a fresh Net and activity from start. The usual order is: script a reply
 * with net.reply, open or build the widget, call Net.later and tap, read the sent request with
 * net.take, then wait with Net.until for the widget's reaction. stop signs the user out, empties
 * the stored complain reasons and closes Net, so sign-in state and reasons do not carry into the
 * next test.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.api.MarketApi;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.entity.AddCardEntity;
import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;
import com.cyrotec.app.plugin.common.entity.SkuInfoEntity;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.view.AmountView;
import com.cyrotec.app.plugin.common.view.BCommentInputView;
import com.cyrotec.app.plugin.common.view.ComplainDialog;
import com.cyrotec.app.plugin.common.view.CountDownView;
import com.cyrotec.app.plugin.common.view.ExperienceGradeDialog;
import com.cyrotec.app.plugin.common.view.ExperienceValueToast;
import com.cyrotec.app.plugin.common.view.SkuInfoDialog;
import com.cyrotec.app.plugin.common.view.MarketBuyPopUp;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.basestyle.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.time.Duration;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

/** W7: commerce and community widgets, with their requests. */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest {
    /**
     * Rebuilt in start for every test, so replies scripted in one test never answer another.
     */
    private Net net;
    private YmtPluginActivity activity;

    @Before
    public void start() throws Exception {
        net = new Net();
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        // Several tests sign user 42 in; without this logout the comment test's signed-out branch
        // could see a user left from an earlier test.
        UserInfoManager.getInstance().logout();
        // The complaint test stores reasons in the shared preferences singleton, so they are
        // replaced with an empty list here.
        YmtPluginPrefrences.getInstance().setComplainReasons(new ArrayList<>());
        net.close();
    }

    /**
     * Raises a server-style popup by invoking the "YMTPOPUP" route on the host plugin's package,
     * with the raw popup JSON as the single "content" entry.
     */
    private static void popup(String json) {
        String pkg = PluginManager.getInstance().getHostPlugin().packageName;
        YmtRouter.invoke(pkg, "YMTPOPUP", Collections.singletonMap("content", json));
    }

    @Test
    public void serverComplainPopupReportsTheTappedReason() throws Exception {
        // Scripted before the popup opens, because tapping a reason sends the report at once.
        net.reply("tool/report.json", "", "{\"status\":0}");
        // Three stored reasons, one of type "live" and two of type "chat"; the popup below has
        // content "chat", and the asserts expect only the two chat reasons, with id 2 first.
        YmtPluginPrefrences.getInstance().setComplainReasons(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1,\"type\":\"live\",\"content\":\"广告欺诈\"},{\"id\":2,\"type\":\"chat\",\"content\":\"虚假信息\"},"
                        + "{\"id\":3,\"type\":\"chat\",\"content\":\"其他\"}]", CommonComplainReasonEntity[].class))));
        // show_type 406 is expected to open a ComplainDialog; sub_title "88" shows up as
        // object_type 88 in the report.
        popup("{\"show_type\":406,\"pop_payload\":{\"id\":\"c1\",\"title\":\"2\",\"sub_title\":\"88\",\"content\":\"chat\"}}");
        assertTrue(Net.until(() -> ShadowDialog.getLatestDialog() instanceof ComplainDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup reasons = dialog.findViewById(R.id.fl_complain_reasons);
        assertEquals(2, reasons.getChildCount());
        assertEquals("虚假信息", ((RadioButton) reasons.getChildAt(0)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_extra_reason)).setText(" spam link ");
        Net.later();
        // No submit button is pressed; the tap on a reason is what sends the report.
        reasons.getChildAt(0).performClick();
        String sent = net.take("tool/report.json");
        // tag_id 2 is the tapped reason's id, and content is the trimmed extra text. The popup
        // title is also "2", so this body alone does not show whether object_id comes from the
        // title or from the reason.
        assertEquals("/uc/ucenter/tool/report.json {\"object_id\":2,\"tag_id\":2,\"type\":\"chat\",\"content\":\"spam link\",\"object_type\":88,\"to_customer_id\":0}", sent);
        // The success toast is checked only after the dialog has closed.
        assertTrue(Net.until(() -> !dialog.isShowing()));
        assertEquals("举报成功，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverQuickBuyPopupOrdersTheTappedSkuAndGoesToPay() throws Exception {
        // Signs user 42 in before the popup, so ordering runs as a signed-in user.
        UserInfoManager.getInstance().saveUserInfo(new Gson().fromJson("{\"customer_id\":42,\"user_id\":42}", UserInfoManager.UserInfo.class));
        Net.plain(MarketApi.MarketBuyRequest.class, "uc/store/info/get_product_detail_app.json");
        Net.plain(MarketApi.MarketCreateOrderRequest.class, "mstore/order/place");
        // The price is 19900 and the actual_price 9900; the row should show the real price as "99"
        // (9900 / 100) and keep the original-price view visible, since the two differ.
        net.reply("get_product_detail_app", "", "{\"status\":0,\"result\":{\"id\":5,\"name\":\"Shop\",\"desc\":\"Pick a plan\","
                + "\"sku_list\":[{\"id\":51,\"name\":\"Year\",\"price\":19900,\"actual_price\":9900,\"pay_type\":1,\"desc\":\"half\"}]}}")
                .reply("order/place", "", "{\"status\":0,\"result\":{\"order_id\":\"o-1\",\"price\":9900}}");
        // show_type 410 opens the quick-buy popup; business_type "svc" and payload "sku-9" must
        // reach the detail request as "type" and "payload" (checked below).
        popup("{\"show_type\":410,\"pop_payload\":{\"id\":\"m1\",\"content\":{\"business_type\":\"svc\",\"payload\":\"sku-9\"}}}");
        assertTrue(Net.until(() -> ShadowDialog.getLatestDialog() instanceof MarketBuyPopUp));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String asked = net.take("get_product_detail_app");
        assertTrue(asked, asked.contains("\"type\":\"svc\"") && asked.contains("\"payload\":\"sku-9\""));
        RecyclerView skus = dialog.findViewById(R.id.rcv);
        assertTrue(Net.until(() -> skus.getChildCount() == 1));
        // The title shows the product's desc ("Pick a plan"), not its name ("Shop").
        assertEquals("Pick a plan", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        View sku = skus.getChildAt(0);
        assertEquals("99", ((TextView) sku.findViewById(R.id.tv_real_price)).getText().toString());
        assertEquals(View.VISIBLE, sku.findViewById(R.id.tv_orign_price).getVisibility());
        Net.later();
        sku.performClick();
        String order = net.take("order/place");
        // The order carries the product id 5 as spu_id, the tapped sku 51 and the actual price
        // 9900, not the list price 19900.
        assertTrue(order, order.contains("\"spu_id\":5") && order.contains("\"sku_id\":51") && order.contains("\"price\":9900"));
        assertTrue(Net.until(() -> !dialog.isShowing()));
    }

    @Test
    public void skuSheetConfirmsTheChosenSkuAndQuantity() {
        List<AddCardEntity> added = new ArrayList<>();
        // The confirm listener adds each AddCardEntity to the list, so its size shows how many
        // confirms fired.
        SkuInfoDialog sheet = new SkuInfoDialog(activity, added::add);
        // Prices are divided by 100 for display: 1250 shows as "12.5" and 800 as "8.0". supply_id
        // 7 shows as "供应编号7".
        sheet.initData(new Gson().fromJson("{\"title\":\"Apples\",\"supply_id\":7,\"supplies_sku\":["
                + "{\"title\":\"Big\",\"price\":1250,\"unit_name\":\"斤\",\"moq\":2,\"supplies_sku_id\":71},"
                + "{\"title\":\"Small\",\"price\":800,\"unit_name\":\"箱\",\"moq\":5,\"supplies_sku_id\":72}]}", SkuInfoEntity.class));
        sheet.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12.5", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("供应编号7", ((TextView) root.findViewById(R.id.tv_price_id)).getText().toString());
        ViewGroup chips = root.findViewById(R.id.fl_sku_wraper);
        // Chip 1 is "Small" (sku 72, price 800, unit 箱, moq 5).
        chips.getChildAt(1).performClick();
        assertEquals("8.0", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("元/箱", ((TextView) root.findViewById(R.id.tv_price_unit)).getText().toString());
        Net.later();
        // One increase from the moq of 5 gives the count of 6 asserted below.
        root.findViewById(R.id.btnIncrease).performClick();
        Net.later();
        root.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, added.size());
        assertEquals(72, added.get(0).sku_id);
        assertEquals(7, added.get(0).spu_id);
        // 6 = the moq 5 of the chosen sku plus one increase.
        assertEquals(6, added.get(0).count);
    }

    @Test
    public void skuSheetPastAnEmptyEntryConfirmsTheTappedSku() {
        List<AddCardEntity> added = new ArrayList<>();
        SkuInfoDialog sheet = new SkuInfoDialog(activity, added::add);
        // A null entry sits between the two skus. Chip 1 must still be "Small" (sku 72), so the
        // null entry must not take up a chip.
        sheet.initData(new Gson().fromJson("{\"title\":\"Apples\",\"supply_id\":7,\"supplies_sku\":["
                + "{\"title\":\"Big\",\"price\":1250,\"unit_name\":\"斤\",\"moq\":2,\"supplies_sku_id\":71},null,"
                + "{\"title\":\"Small\",\"price\":800,\"unit_name\":\"箱\",\"moq\":5,\"supplies_sku_id\":72}]}", SkuInfoEntity.class));
        sheet.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup chips = root.findViewById(R.id.fl_sku_wraper);
        chips.getChildAt(1).performClick();
        assertEquals("8.0", ((TextView) root.findViewById(R.id.tv_price)).getText().toString());
        Net.later();
        root.findViewById(R.id.btn_confirm).performClick();
        assertEquals(72, added.get(0).sku_id);
    }

    @Test
    public void amountStaysBetweenTheBatchAndTheStock() {
        AmountView amount = new AmountView(activity);
        List<Long> reported = new ArrayList<>();
        amount.setOnAmountChangeListener((v, n) -> reported.add(n));
        // The batch size 2 is the lower bound and the stock 4 the upper bound of the amount.
        amount.setGoodsMod(2);
        amount.setGoodsStorage(4);
        EditText input = amount.findViewById(R.id.etAmount);
        // Typing 1, below the batch size, snaps the field back to 2 and raises the minimum-batch
        // toast.
        input.setText("1");
        assertEquals("2", input.getText().toString());
        assertEquals("采购数量不能小于最小起批量", ShadowToast.getTextOfLatestToast());
        // Typing 9, above the stock, snaps the field to 4 and raises the stock toast.
        input.setText("9");
        assertEquals("4", input.getText().toString());
        assertEquals("采购数量不能大于库存", ShadowToast.getTextOfLatestToast());
        Net.later();
        // Three decreases from 4 go 4 → 3 → 2 → 2: the third press is held at the batch size, and
        // the listener's last report is 2.
        amount.findViewById(R.id.btnDecrease).performClick();
        Net.later();
        amount.findViewById(R.id.btnDecrease).performClick();
        Net.later();
        amount.findViewById(R.id.btnDecrease).performClick();
        assertEquals("2", input.getText().toString());
        assertEquals(Long.valueOf(2), reported.get(reported.size() - 1));
    }

    @Test
    public void commentInputPostsTheSignedInUsersCommentOfAtMost70Characters() throws Exception {
        net.reply("app_add_comment.json", "", "{\"status\":0,\"comment_id\":808}");
        BCommentInputView input = new BCommentInputView(activity);
        activity.setContentView(input);
        List<String> added = new ArrayList<>();
        // The callback records "content#id", so the final assert shows both the sent text and the
        // comment_id from the reply.
        input.showWithInfo("Li", 11, 22, 0, 0, false, 0, 0, (content, id, forwarded) -> added.add(content + "#" + id));
        EditText text = input.getInputEditText();
        text.setText("hello");
        Net.later();
        // No user is signed in yet, so the send is refused with the sign-in toast.
        input.findViewById(R.id.tv_business_circle_comment_send).performClick();
        assertEquals("您还未登陆，无法发表评论！", ShadowToast.getTextOfLatestToast());

        UserInfoManager.getInstance().saveUserInfo(new Gson().fromJson("{\"customer_id\":42,\"user_id\":42}", UserInfoManager.UserInfo.class));
        // Builds 75 'a' characters by replacing the zero chars of a new 75-char array.
        text.setText(new String(new char[75]).replace('\0', 'a'));
        // The main looper is idled so the length cut and its toast have run before the checks.
        ShadowLooper.idleMainLooper();
        // The 75 characters are cut to the 70-character cap.
        assertEquals(70, text.getText().length());
        assertEquals("评论文字字数不能超过70字", ShadowToast.getTextOfLatestToast());
        text.setText("fresh melons");
        Net.later();
        // Zeroes the static lastClickTime so this send is not measured against the earlier tap on
        // the same button.
        ReflectionHelpers.setStaticField(OnSingleClickListenerUtil.class, "lastClickTime", 0L);
        input.findViewById(R.id.tv_business_circle_comment_send).performClick();
        String sent = net.take("app_add_comment.json");
        assertTrue(sent, sent.contains("\"content\":\"fresh melons\"") && sent.contains("\"sender_id\":42"));
        assertTrue(Net.until(() -> !added.isEmpty()));
        // 808 is the comment_id from the scripted reply. The input is cleared after a successful
        // post.
        assertEquals("[fresh melons#808]", added.toString());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void seckillCountdownShowsDaysAndTicksEachSecondWhileShown() {
        CountDownView countdown = new CountDownView(activity);
        List<Long> left = new ArrayList<>();
        // 90061 s = 86400 (one day) + 3661 (1 h 1 min 1 s), giving day "01" and "01:01:01".
        countdown.setCurrent(90061, left::add);
        assertEquals("01", ((TextView) countdown.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("01:01:01", text(countdown, R.id.tv_hour) + ":" + text(countdown, R.id.tv_minute) + ":" + text(countdown, R.id.tv_second));
        // Ticking is only checked once the view is attached; before that the display stays at the
        // value just set.
        activity.setContentView(countdown);
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two idled seconds on the attached view leave 90058 s, which is 1 day and 1:00:58.
        assertEquals("01:00:58", text(countdown, R.id.tv_hour) + ":" + text(countdown, R.id.tv_minute) + ":" + text(countdown, R.id.tv_second));
        countdown.setCurrent(59, null);
        // 59 seconds is under a day, so the day field is hidden.
        assertEquals(View.GONE, countdown.findViewById(R.id.tv_day).getVisibility());
        // The first listener heard four values counting down by one from 90060.
        assertEquals(Arrays.asList(90060L, 90059L, 90058L, 90057L), left);
    }

    @Test
    public void seckillCountdownSetWhileOffScreenShowsTheNewTimeWhenBack() throws InterruptedException {
        CountDownView countdown = new CountDownView(activity);
        activity.setContentView(countdown);
        ShadowLooper.idleMainLooper();
        activity.setContentView(new View(activity));
        // A real sleep of just over a second while the countdown is detached.
        Thread.sleep(1100);
        countdown.setCurrent(100, null);
        activity.setContentView(countdown);
        // 100 s is set while detached, and after reattaching the display shows 99 s (00:01:39),
        // one second below the value set.
        assertEquals("00:01:39", text(countdown, R.id.tv_hour) + ":" + text(countdown, R.id.tv_minute) + ":" + text(countdown, R.id.tv_second));
    }

    @Test
    public void experienceNoticesShowTheGradeAndValueAndTheButtonSignsIn() {
        List<String> logins = new ArrayList<>();
        ExperienceGradeDialog grade = new ExperienceGradeDialog(activity);
        grade.setOnLoginListener(() -> logins.add("login"));
        grade.show();
        // The fifth argument, "+20", is the value that tv_value must show.
        grade.setText("", "", "黄金会员", "恭喜升级", "+20");
        assertEquals("+20", text(grade.getWindow().getDecorView(), R.id.tv_value));
        grade.findViewById(R.id.btn_submit).performClick();
        assertEquals("[login]", logins.toString());
        // The bold tags in the text are rendered as markup, so the toast shows the plain text "经验值
        // 120".
        ExperienceValueToast.showCustomInCenter("经验值 <b>120</b>", "+20");
        View shown = ShadowToast.getLatestToast().getView();
        assertEquals("经验值 120", text(shown, R.id.tv_value));
        assertEquals("+20", text(shown, R.id.tv_text));
    }

    /**
     * Reads a TextView's text as a String, for the many text asserts above.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void quickBuyTellsItsListenerThePayResultAfterGoingToPay() throws Exception {
        UserInfoManager.getInstance().saveUserInfo(new Gson().fromJson("{\"customer_id\":42,\"user_id\":42}", UserInfoManager.UserInfo.class));
        Net.plain(MarketApi.MarketBuyRequest.class, "uc/store/info/get_product_detail_app.json");
        Net.plain(MarketApi.MarketCreateOrderRequest.class, "mstore/order/place");
        net.reply("get_product_detail_app", "", "{\"status\":0,\"result\":{\"id\":5,\"name\":\"Shop\",\"desc\":\"Pick a plan\","
                + "\"sku_list\":[{\"id\":51,\"name\":\"Year\",\"price\":9900,\"actual_price\":9900,\"pay_type\":1}]}}")
                .reply("order/place", "", "{\"status\":0,\"result\":{\"order_id\":\"o-2\",\"price\":9900}}");
        List<String> told = new ArrayList<>();
        MarketBuyPopUp popUp = new MarketBuyPopUp(activity);
        // Each callback adds its own word, so the list records which outcome the popup reported
        // and in what order.
        popUp.show("svc", "sku-9", new MarketBuyPopUp.MarketBuyResultListener() {
            public void onFail(String message) {
                told.add("fail");
            }

            public void onSucc() {
                told.add("succ");
            }

            public void onCancel() {
                told.add("cancel");
            }

            public void onPaying() {
                told.add("paying");
            }
        });
        RecyclerView skus = popUp.findViewById(R.id.rcv);
        assertTrue(Net.until(() -> skus.getChildCount() == 1));
        Net.later();
        skus.getChildAt(0).performClick();
        // The order must have been sent before the popup closes for payment.
        assertNotNull(net.take("order/place"));
        assertTrue(Net.until(() -> !popUp.isShowing()));
        // The pay result arrives as a synchronous local broadcast "ymt_pay_result" with result 1
        // after the popup has closed; it must still reach the listener as exactly one onSucc.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("ymt_pay_result").putExtra("result", 1));
        assertEquals("[succ]", told.toString());
        // After reporting the result, the popup's window content is expected to be detached.
        assertFalse(popUp.getWindow().getDecorView().isAttachedToWindow());
    }
}
