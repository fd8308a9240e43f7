/*
 * Tests server popups fed in through Front.popup, checking per show_type which dialog or
 * PopupWindow appears, what its links do and what it reports. popup() builds the
 * show_type/pop_payload JSON, body() reads the next report sent to /popup/v1/callback, and
 * jumped() checks whether the next started activity is YmtPluginActivity, the target every OPEN
 * link names. The cases cover link actions, timed float windows, image dialogs read from a cache
 * file, the advert request and its rate limit, per-id show counts, and waiting while the launcher
 * screen is in front. The last one covers the check that stops a second dialog from replacing the
 * one on screen.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.view.ComplainDialog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.basestyle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** Server popups routed by the host (YMTPOPUP) to PopupViewManager.onPopup, shown by show_type. */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {
    /**
     * The shared jump link; the link-action test swaps in action 3 to show a jump that also
     * finishes the activity.
     */
    static final String OPEN = "{\"text\":\"Open\",\"target_url\":\"YmtPluginActivity\",\"action\":2}";

    static String popup(int type, String payload) {
        // The payload is pasted raw between braces, so callers pass comma-separated JSON members
        // without outer braces.
        return "{\"show_type\":" + type + ",\"pop_payload\":{" + payload + "}}";
    }

    static String body(MockWebServer server) throws InterruptedException {
        return Front.take(server, "/popup/v1/callback").getBody().readUtf8();
    }

    static boolean jumped(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Reading the next started intent removes it from the queue, so each call sees only
        // activities started since the previous one. It is false when nothing started.
        return started != null && YmtPluginActivity.class.getName().equals(started.getComponent().getClassName());
    }

    @Test
    public void centredDialogOpensAndItsLinkJumpsAndReports() throws Exception {
        MockWebServer server = Front.server();
        YmtPluginActivity activity = Front.open();
        // The link text "Later&&x" is shown as "Later", and callback 1 makes the Open tap send a
        // report.
        Front.popup(popup(200, "\"id\":\"p1\",\"callback\":1,\"title\":\"New version\",\"links\":[{\"text\":\"Later&&x\",\"action\":1}," + OPEN + "]"));
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "New version"));
        assertTrue(Front.shows(dialog, "Later"));

        Front.tap(dialog, "Open");
        assertFalse(dialog.isShowing());
        assertTrue(jumped(activity));
        String body = body(server);
        // The report carries the popup id, a jump type and the tapped link's text as remark.
        assertTrue(body, body.contains("\"popup_id\":\"p1\"") && body.contains("\"type\":\"jump\"") && body.contains("\"remark\":\"Open\""));
        server.shutdown();
    }

    @Test
    public void eachShowTypeOpensItsView() throws Exception {
        Front.open();
        String links = "\"links\":[" + OPEN + ",{\"text\":\"Skip\",\"action\":0}]";
        // Each of these types must show a dialog with its own title; each is dismissed so the next
        // Front.dialog finds the next one.
        int[] types = {100, 202, 204, 205, 206, 207, 209, 210, 211, 407, 409, 413, 414, 601};
        for (int type : types) {
            Front.popup(popup(type, "\"title\":\"T" + type + "\",\"sub_title\":\"S\",\"content\":\"c\"," + links));
            Dialog dialog = Front.dialog();
            assertTrue("type " + type, Front.shows(dialog, "T" + type));
            dialog.dismiss();
        }
        // Type 412 reads its visible text from the content object, here arg_user_txt, rather than
        // from title.
        Front.popup(popup(412, "\"content\":{\"arg_duration\":\"3\",\"arg_type\":\"1\",\"arg_user_txt\":\"Buyer Li\",\"arg_phone_txt\":\"138\"}," + links));
        assertTrue(Front.shows(Front.dialog(), "Buyer Li"));
        Front.popup(popup(406, "\"title\":\"12\",\"sub_title\":\"3\",\"content\":\"9.5\""));
        assertTrue(Front.dialog() instanceof ComplainDialog);

        // Type 208 opens a PopupWindow, not a Dialog, so it is found through the application
        // shadow.
        Front.popup(popup(208, "\"title\":\"Drawer\"," + links));
        PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(drawer.isShowing());
        assertNotNull(Front.text(drawer.getContentView(), "Drawer"));
        drawer.dismiss();
    }

    @Test
    public void imageDialogWithoutBodyOpensWithItsTitle() throws Exception {
        Front.open();
        CommonPopupEntity entity = JsonHelper.fromJson(popup(0, "\"title\":\"Deal\",\"links\":[" + OPEN + "]"), CommonPopupEntity.class);
        // With no content_url, this image dialog is called directly and still opens showing its
        // title.
        PopupViewManager.getInstance().doShowPopup5_1(entity);
        assertTrue(Front.shows(Front.dialog(), "Deal"));
    }

    @Test
    public void floatWindowsCloseThemselvesThenOpenTheFirstLink() throws Exception {
        YmtPluginActivity activity = Front.open();
        String[] windows = {popup(100, "\"title\":\"Saved\",\"sub_title\":\"\",\"content\":\"3\",\"links\":[" + OPEN + "]"),
                popup(412, "\"content\":{\"arg_duration\":\"3\",\"arg_type\":\"1\"},\"links\":[" + OPEN + "]")};
        for (String window : windows) {
            Front.popup(window);
            Dialog dialog = Front.dialog();
            // After 2 s the float window is still open and nothing has started; after 2 s more it
            // has closed itself and opened the first link.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(dialog.isShowing());
            assertFalse(jumped(activity));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(dialog.isShowing());
            assertTrue(jumped(activity));
        }
    }

    @Test
    public void noticeButtonJumpsAndReports() throws Exception {
        MockWebServer server = Front.server();
        YmtPluginActivity activity = Front.open();
        Front.popup(popup(209, "\"id\":\"p9\",\"callback\":1,\"title\":\"Notice\",\"sub_title\":\"Rules changed\",\"links\":[" + OPEN + "]"));
        // For the notice type, the title's parent view gets a background.
        assertNotNull(((View) Front.text(Front.root(Front.dialog()), "Notice").getParent()).getBackground());
        Front.tap(Front.dialog(), "Open");
        assertTrue(jumped(activity));
        assertTrue(body(server).contains("\"popup_id\":\"p9\""));
        server.shutdown();
    }

    @Test
    public void imagelessPopupClosesThroughItsMarkWithTheSecondLink() throws Exception {
        YmtPluginActivity activity = Front.open();
        Front.popup(popup(211, "\"title\":\"Try it\",\"sub_title\":\"S\",\"links\":[" + OPEN + ",{\"text\":\"No thanks\",\"action\":1}]"));
        Dialog dialog = Front.dialog();
        assertNotNull(((View) Front.text(Front.root(dialog), "Try it").getParent()).getBackground());
        // Without an image the close mark still shows with a drawable, and clicking it closes
        // without a jump.
        ImageView close = Front.root(dialog).findViewById(R.id.iv_cancle);
        assertTrue(close.isShown() && close.getDrawable() != null);
        close.performClick();
        // The looper is idled so any dismissal posted by the click has run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(jumped(activity));
    }

    @Test
    public void phoneModeGivesTheNumberButtonThatOnlyCloses() throws Exception {
        YmtPluginActivity activity = Front.open();
        Front.popup(popup(201, "\"title\":\"Call\",\"content\":\"1\",\"links\":[" + OPEN + "]"));
        Dialog dialog = Front.dialog();
        // With content "1", type 201 shows a fixed-number button that only closes the dialog,
        // while the Open link still jumps.
        Front.tap(dialog, "400-000-0000");
        assertFalse(dialog.isShowing());
        assertFalse(jumped(activity));

        Front.popup(popup(201, "\"title\":\"Call\",\"content\":\"1\",\"links\":[" + OPEN + "]"));
        Front.tap(Front.dialog(), "Open");
        assertTrue(jumped(activity));
    }

    @Test
    public void linkActionsRecordFinishAndReportClose() throws Exception {
        MockWebServer server = Front.server();
        YmtPluginActivity activity = Front.open();
        String pay = "\"id\":\"p3\",\"callback\":1,\"title\":\"T\",\"links\":[{\"text\":\"Go\",\"target_url\":\"YmtPluginActivity\",\"action\":3},{\"text\":\"Note\",\"action\":0}]";
        Front.popup(popup(202, pay));
        Dialog dialog = Front.dialog();
        // The Note link closes the dialog and reports its text, but does not finish the activity.
        Front.tap(dialog, "Note");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(body(server).contains("\"remark\":\"Note\""));

        Front.popup(popup(202, pay));
        dialog = Front.dialog();
        // The Go link, with action 3, both jumps and finishes the activity.
        Front.tap(dialog, "Go");
        assertTrue(jumped(activity));
        assertTrue(activity.isFinishing());
        server.shutdown();
    }

    @Test
    public void imageDialogShowsLoadedPictureAndItsCloseReports() throws Exception {
        MockWebServer server = Front.server();
        YmtPluginActivity activity = Front.open();
        File file = new File(activity.getCacheDir(), "pop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String pay = "\"id\":\"p4\",\"callback\":1,\"content_url\":\"file://" + file + "\",\"links\":[" + OPEN + "]";
        // content is itself a JSON string, so its quotes are escaped twice; closeable false hides
        // the close icon.
        Front.popup(popup(203, pay + ",\"content\":\"{\\\"closeable\\\":false}\""));
        Dialog dialog = Front.dialog();
        assertFalse(dialog.findViewById(R.id.iv_close_image_dialog).isShown());
        dialog.findViewById(R.id.iv_popup_view).performClick();
        assertTrue(jumped(activity));
        // Tapping the image jumps and reports with the remark 确定 even though the link text is
        // Open.
        assertTrue(body(server).contains("\"remark\":\"确定\""));
        dialog.dismiss();

        Front.popup(popup(203, pay));
        dialog = Front.dialog();
        dialog.findViewById(R.id.iv_close_image_dialog).performClick();
        assertFalse(dialog.isShowing());
        // Without closeable false the close icon shows, and clicking it sends a close report.
        assertTrue(body(server).contains("\"type\":\"close\""));

        // If the image file does not exist, no dialog is shown.
        Front.popup(popup(203, "\"content_url\":\"file:///none.png\",\"links\":[" + OPEN + "]"));
        assertNull(Front.dialog());
        server.shutdown();
    }

    @Test
    public void advertPopsOncePerQuarterHourAndItsTapJumps() throws Exception {
        // The config maps main_page_ad to position 5, which the request must send as ad_pos_id.
        Front.config("{\"ymt_ad_position\":{\"main_page_ad\":5}}");
        YmtPluginActivity activity = Front.open();
        File file = new File(activity.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MockWebServer server = Front.server("/ad/advertising", "{\"status\":0,\"data\":{\"show_ad_ids\":[8],\"avai_ads\":[8],"
                + "\"ad_materials\":{\"8\":{\"ad_id\":8,\"img_url\":\"file://" + file + "\",\"url\":\"YmtPluginActivity\"}}}}");
        // Clearing the held dialog reference keeps a dialog from an earlier test from blocking
        // this one.
        PopupViewManager.getInstance().dialogWeakReference = null;
        PopupViewManager.getInstance().requestAdvertPop(PopupViewManager.MAIN_PAGE_AD, activity);
        assertTrue(Front.take(server, "/ad/advertising").getBody().readUtf8().contains("\"ad_pos_id\":5"));
        Dialog advert = Front.dialog();
        advert.findViewById(R.id.iv_popup_view).performClick();
        assertTrue(jumped(activity));

        advert.dismiss();
        // A second request right after the first sends nothing within 300 ms, as the test name
        // puts it, once per quarter hour.
        PopupViewManager.getInstance().requestAdvertPop(PopupViewManager.MAIN_PAGE_AD, activity);
        assertNull(Front.next(server, "/ad/advertising", 300));
        server.shutdown();
    }

    @Test
    public void drawerButtonClosesThenJumps() throws Exception {
        YmtPluginActivity activity = Front.open();
        Front.popup(popup(208, "\"title\":\"Drawer\",\"links\":[" + OPEN + "]"));
        PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The drawer's button closes the drawer first and then opens the link.
        Front.text(drawer.getContentView(), "Open").performClick();
        assertFalse(drawer.isShowing());
        assertTrue(jumped(activity));
    }

    @Test
    public void noticeAndBuyHintGoToTheHost() throws Exception {
        YmtPluginActivity activity = Front.open();
        // Type 403 shows its title as a toast.
        Front.popup(popup(403, "\"title\":\"Paid\",\"sub_title\":\"3\""));
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        final Intent[] got = new Intent[1];
        // The receiver is registered before the 404 popup, because that type sends the
        // SHOW_BUY_HINT local broadcast carrying the current page name.
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                got[0] = intent;
            }
        }, new android.content.IntentFilter("com.cyrotec.app.mass.SHOW_BUY_HINT"));
        Front.popup(popup(404, "\"title\":\"x\""));
        assertEquals("YmtPluginActivity", got[0].getStringExtra("page_from"));
    }

    @Test
    public void limitedPopupShowsOnlyItsCount() throws Exception {
        Front.open();
        // count 1 with a duration of 3,600,000 ms (one hour) lets id "lim" show once in that span;
        // a different id is counted apart.
        String limited = popup(204, "\"id\":\"lim\",\"count\":1,\"duration\":3600000,\"title\":\"Once\",\"links\":[" + OPEN + "]");
        Front.popup(limited);
        Front.dialog().dismiss();
        // Resetting ShadowDialog keeps the dismissed dialog from being returned as the latest one.
        ShadowDialog.reset();
        Front.popup(limited);
        assertNull(Front.dialog());
        Front.popup(limited.replace("lim", "other"));
        assertTrue(Front.shows(Front.dialog(), "Once"));
    }

    /**
     * A plain activity used to bring something other than the launcher activity to the front.
     */
    public static class OtherActivity extends Activity {
    }

    @Test
    public void waitsWhileTheLaunchScreenIsInFrontAndDropsWithoutScreen() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.activityInfo.name = YmtPluginActivity.class.getName();
        // Makes YmtPluginActivity resolve as the launcher activity, so while it is in front the
        // popup is held back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.activityInfo.packageName), info);
        Front.open();
        String json = popup(204, "\"title\":\"Later\",\"links\":[" + OPEN + "]");
        Front.popup(json);
        assertNull(Front.dialog());
        // Once another activity is set up and the looper runs, the waiting popup is shown.
        Robolectric.buildActivity(OtherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Front.settle();
        assertTrue(Front.shows(Front.dialog(), "Later"));

        Front.dialog().dismiss();
        // After an activity is set up and destroyed, a new popup shows nothing.
        Robolectric.buildActivity(OtherActivity.class).setup().destroy();
        Front.popup(json);
        assertNull(Front.dialog());
    }

    @Test
    public void badNumbersShowNothingAndFreeTheGuard() throws Exception {
        PopupViewManager.getInstance().dialogWeakReference = null;
        Front.open();
        String verify = popup(409, "\"title\":\"Verify\"");
        // A second 409 while the first is showing leaves the same dialog on screen. An invalid 401
        // then shows nothing, after which a 409 opens a new dialog.
        Front.popup(verify);
        Dialog first = Front.dialog();
        Front.popup(verify);
        assertSame(first, Front.dialog());
        Front.popup(popup(401, "\"title\":\"x\""));
        assertSame(first, Front.dialog());
        Front.popup(verify);
        assertTrue(Front.dialog() != first && Front.shows(Front.dialog(), "Verify"));
    }
}
