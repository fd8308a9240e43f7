/*
 * Drives sharing through Robolectric and checks what reaches the appshare endpoint. A share
 * action, a share-sheet pick or a tap in the web share popup posts a JSON body with share_type,
 * share_target and share_param, and the reply's content then goes to the chosen target. The SMS
 * target builds its message locally and starts an ACTION_SENDTO intent without that request.
 * ShareDemoView is paged through seven picture templates and draws its current card into a bitmap
 * with a downloaded code image.
 */
package com.cyrotec.app.plugin.common.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.plugin.common.entity.SupplyShareInfo;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.view.ShareDemoView;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Sharing to WeChat (its SDK's API object; no WeChat here), QQ (stand-in), SMS; the share sheet, pictures and web share popup. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Runs after every test, making the same Front calls the tests use to change sign-in and page
     * state, here with 0 and with no page names.
     */
    @After
    public void leave() throws Exception {
        Front.login(0);
        Front.pages();
    }

    /**
     * Endpoint that every share request is checked against; each test except the picture one
     * answers it with CONTENT.
     */
    static final String SHARE = "/uc/ucenter/index/appshare.json";
    static final String CONTENT = "{\"status\":0,\"share\":{\"title\":\"Fresh apples\",\"summary\":\"From Shandong\",\"targetUrl\":\"https://m.example/s/1\"}}";

    @Test
    public void shareActionFetchesTheContentAndHandsItToWeChat() throws Exception {
        MockWebServer server = Front.server(SHARE, CONTENT);
        Front.login(21);
        Front.open();
        // Arguments come as key-value pairs: share_channel 3 reaches the request as share_target
        // 3, and param s9 as share_param. single_channel is 1 here, while the sheet test passes 0
        // and gets the share sheet.
        Front.action("share", "single_channel", "1", "share_channel", "3", "share_type", "1", "param", "s9", "title", "t");
        JSONObject sent = new JSONObject(Front.take(server, SHARE).getBody().readUtf8());
        assertEquals(1, sent.getInt("share_type"));
        assertEquals(3, sent.getInt("share_target"));
        assertEquals("s9", sent.getString("share_param"));
        // The toast says no WeChat client is installed, so the share stops after the content was
        // fetched. The chosen target and type are still kept in ShareManager.currTarget and in the
        // currType preference.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShareManager.currTarget);
        assertEquals(1, AppPreferences.getInstance().getPreferences().getInt("currType", 0));
        server.shutdown();
    }

    @Test
    public void smsAndQqSharesEndInTheirApps() throws Exception {
        MockWebServer server = Front.server(SHARE, CONTENT);
        YmtPluginActivity activity = Front.open();
        // For SMS, getShareUrl composes the body from the builder's values: a fixed prefix, the
        // title in 【】, the summary, then the URL after a space.
        new ShareManager.ShareBuilder().setActivity(activity).setShare_target(ShareManager.SHARE_TARGET_SMS)
                .setTitle("Pears").setSummary("Sweet").setTargetUrl("https://m.example/p").build().getShareUrl();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("分享自绿谷app：【Pears】Sweet https://m.example/p", sms.getStringExtra("sms_body"));
        // No SHARE request shows up, so the SMS path never asks the server for content.
        assertNull(Front.next(server, SHARE, 300));

        // The QQ target with share_type 1 does post the content request before its toast.
        // onActivityResult with 10103 and result 0 then shows the cancel toast.
        ShareManager qq = new ShareManager.ShareBuilder().setActivity(activity).setShare_target(ShareManager.SHARE_TARGET_QQ).setShare_type(1).build();
        qq.getShareUrl();
        Front.take(server, SHARE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ is not available"));
        qq.onActivityResult(10103, 0, null);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        Front.action("YMTMP", "mp_id", "gh_1", "path", "pages/home");
        assertNull(shadowOf(activity).getNextStartedActivity());
        server.shutdown();
    }

    @Test
    public void shareSheetAsksLoginAndSharesToThePickedTarget() throws Exception {
        MockWebServer server = Front.server(SHARE, CONTENT);
        // Signed out, the share action both shows the sheet and starts an activity; which activity
        // is not checked.
        Front.pages("sms_login");
        Front.login(0);
        YmtPluginActivity activity = Front.open();
        Front.action("share", "single_channel", "0", "share_type", "1", "param", "s9");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Picking the friend-circle button closes the sheet, and the request it posts carries
        // share_target 4.
        sheet.getContentView().findViewById(R.id.share_to_friend_circle).performClick();
        assertFalse(sheet.isShowing());
        JSONObject sent = new JSONObject(Front.take(server, SHARE).getBody().readUtf8());
        assertEquals(4, sent.getInt("share_target"));
        server.shutdown();
    }

    @Test
    public void webSharePopupSharesItsIdAndClosesWhenTheShareIsReady() throws Exception {
        MockWebServer server = Front.server(SHARE, CONTENT);
        Front.open();
        // Traced through: share_circle_type 31 becomes share_type 31, share_id 66 becomes
        // share_param "66" as a string, and tapping the first link gives share_target 4. The title
        // and notice_text are shown in the dialog.
        Front.popup("{\"show_type\":413,\"pop_payload\":{\"title\":\"Invite friends\",\"content\":{\"show_text\":\"<p>Hi</p>\","
                + "\"share_id\":66,\"share_circle_type\":31,\"notice_text\":\"Earn coins\"},\"links\":[{\"text\":\"To circle\"},{\"text\":\"To friend\"}]}}");
        Dialog dialog = Front.dialog();
        assertTrue(Front.shows(dialog, "Invite friends") && Front.shows(dialog, "Earn coins"));
        Front.tap(dialog, "To circle");
        JSONObject sent = new JSONObject(Front.take(server, SHARE).getBody().readUtf8());
        assertEquals(31, sent.getInt("share_type"));
        assertEquals(4, sent.getInt("share_target"));
        assertEquals("66", sent.getString("share_param"));
        // Checked after the request was taken: the dialog is gone once the share content has been
        // requested.
        assertFalse(dialog.isShowing());
        server.shutdown();
    }

    @Test
    public void sharePictureTemplatesShowTheSupplyAndRenderWithTheirCode() throws Exception {
        YmtPluginActivity activity = Front.open();
        // A 20x20 PNG is queued as the only reply of a second server; createViewBitmap downloads
        // it from /code.png below.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        SupplyShareInfo info = new SupplyShareInfo();
        info.title = "Li's shop";
        info.sub_title = "Red apples";
        info.price = "3.5";
        info.unit_name = "kg";
        ArrayList<PicTemplateEntity> templates = new ArrayList<>();
        // Types 1 to 7 get channel c<type>, so each pager position can be matched to its channel
        // key.
        for (int type = 1; type <= 7; type++) {
            PicTemplateEntity template = new PicTemplateEntity();
            template.type = type;
            template.channel = "c" + type;
            templates.add(template);
        }
        ShareDemoView demo = new ShareDemoView(activity);
        demo.initData(templates, info);
        activity.setContentView(demo);
        Front.settle();
        // Pager index i shows the template of type i+1, so index 6 gives c7.
        for (int i = 0; i < 7; i++) {
            demo.setCurrentItem(i);
            Front.settle();
            assertEquals("c" + (i + 1), demo.getChannelKey());
        }
        // Cards are tagged with their channel; the last one shows the supply title and the unit
        // written as /kg.
        View card = demo.findViewWithTag("c7");
        assertNotNull(Front.text(card, "Li's shop"));
        assertNotNull(Front.text(card, "/kg"));

        // A one-slot array lets the lambda hand the bitmap back. Settling up to 10 times gives the
        // download and the drawing room to finish.
        final Bitmap[] made = new Bitmap[1];
        demo.createViewBitmap(server.url("/code.png").toString(), bitmap -> made[0] = bitmap);
        for (int i = 0; i < 10 && made[0] == null; i++) {
            Front.settle();
        }
        assertEquals(card.getWidth(), made[0].getWidth());
        server.shutdown();
    }
}
