/*
 * Drives PluginActionRouter the way the host does: through YmtRouter.invoke with an action name
 * and a string map, or through YmtRouter.route with an Intent. A Jobs fixture serves canned
 * replies from a mock web server and records the requests made. Push actions are checked for
 * notifications, unread counts and RTC calls, both with and without the RTC plug-in installed.
 * Other actions cover a popup dialog, WeChat mini-program launches, socket and generic rx events,
 * the WeChat subscription callback and the page config copy.
 */
package com.cyrotec.app.mass.preload;

import static com.cyrotec.app.mass.preload.Jobs.PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.push.manager.YmtNotificationMgr;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host's actions and intents reach PluginActionRouter through YmtRouter, as the host sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    /**
     * Package that the RTC pushes are routed to; it is used both for the lazy download and for the
     * fake plug-in.
     */
    private static final String RTC = "com.cyrotec.app.mass.rtc";
    private Jobs jobs;
    /**
     * Calls recorded by the fake RTC plug-in from jobs.plugin, as "method payload" strings.
     */
    private List<Object> rtcActions;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
        // A running plug-in screen is set up before each test.
        Robolectric.buildActivity(YmtPluginActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        jobs.close();
    }

    @Test
    public void helloPushIsStoredNotifiedAndCounted() throws Exception {
        List<Object> posted = new ArrayList<>();
        RxEvents.getInstance().asObservable(Object.class, "hasNewHelloMessage").subscribe(posted::add);
        int unread = UnreadMessageManager.getInstance().getAllUnread();

        ActionReturn ar = push("25", "{\"message_id\":\"8801\",\"action\":3,\"action_time\":1700000000000,\"text\":\"Hello there\","
                + "\"title\":\"Greeting\",\"topic\":\"hi\",\"arg1\":\"YmtPluginActivity?from=hello\",\"category\":\"hello\"}");

        assertEquals(0, ar.status);
        NotificationManager nm = ReflectionHelpers.getField(YmtNotificationMgr.getInstance(), "notificationManager");
        // The test polls until notification 54364229 is posted before reading it.
        Jobs.waitFor("hello notification", () -> shadowOf(nm).getNotification(54364229) != null);
        Notification n = shadowOf(nm).getNotification(54364229);
        assertEquals("Greeting", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello there", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(YmtPluginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hello", open.getStringExtra("from"));
        // The arg1 query from=hello becomes an extra, and from_notification marks the intent as
        // opened from the notification.
        assertTrue(open.getBooleanExtra("from_notification", false));
        assertEquals(1, posted.size());
        // The action_time from the entity is stored as the last hello message time.
        assertEquals(1700000000000L, YmtPluginPrefrences.getInstance().getLong("hello_message_time", 0));
        assertEquals(unread + 1, UnreadMessageManager.getInstance().getAllUnread());
    }

    @Test
    public void rtcPushesWithoutThePluginLeaveAndLoadIt() throws Exception {
        String apk = "rtc plug-in package";
        jobs.replies.put("files/rtc.apk", apk);
        // The update reply points at the mock server's APK with its real MD5 and version 3, which
        // hasInstalled checks later.
        jobs.replies.put("dist/lazy_plugin/update", "{\"status\":0,\"packages\":{\"" + RTC + "\":{\"url\":\""
                + jobs.server.url("/files/rtc.apk") + "\",\"md5\":\"" + ZpathMD5Util.getMD5(apk.getBytes()) + "\",\"version\":3}}}");
        List<Object> loadedEvents = new ArrayList<>();
        RxEvents.getInstance().asObservable(Object.class, "lazyPluginLoaded").subscribe(loadedEvents::add);

        push("23", "{\"payload\":\"{\\\"channelid\\\":\\\"c7\\\"}\"}");
        RecordedRequest leave = jobs.request("rtc/ali/close");
        String body = leave.getBody().readUtf8();
        // The leave request carries the payload's channel id and the code 10003.
        assertTrue(body, body.contains("\"channelid\":\"c7\"") && body.contains("10003"));
        jobs.request("dist/lazy_plugin/update");
        jobs.request("files/rtc.apk");
        Jobs.waitFor("lazy plug-in", () -> loadedEvents.contains(RTC));
        assertTrue(PluginManager.getInstance().hasInstalled(RTC, 3));

        // Without a payload that parses, the leave goes out with an empty channel.
        push("23", "{\"payload\":\"not json\"}");
        assertTrue(jobs.request("rtc/ali/close").getBody().readUtf8().contains("\"channelid\":\"\""));

        // Without the plug-in, actions 24, 31 and 35 send no leave request.
        for (String action : new String[]{"24", "31", "35"}) {
            push(action, "{\"payload\":\"{\\\"channelid\\\":\\\"c7\\\"}\"}");
        }
        Jobs.idle(300);
        assertFalse(jobs.requested("rtc/ali/close", 300));
    }

    @Test
    public void rtcPushesWithThePlugin() throws Exception {
        rtcActions = jobs.plugin(RTC);
        jobs.replies.put("rtc/ali/get_channel_status", "{\"status\":0,\"data\":[{\"available\":true},{\"available\":false}]}");
        String payload = "{\"channelid\":\"c9\"}";
        String entity = "{\"payload\":\"{\\\"channelid\\\":\\\"c9\\\"}\"}";

        push("23", entity);
        // With the plug-in installed, action 23 queries the channel status for c9, and the join
        // reaches the plug-in with the raw payload string.
        assertTrue(jobs.request("rtc/ali/get_channel_status").getBody().readUtf8().contains("c9"));
        Jobs.waitFor("join", () -> rtcActions.contains("notifyJoinChat " + payload));
        // Only the join is recorded, so that push sent nothing else to the plug-in.
        assertEquals(1, rtcActions.size());

        String[][] record = {{"24", "notifyExitChat"}, {"31", "notifyStartRecordChat"}, {"32", "notifyRefuseRecordChat"},
                {"33", "notifyAgreeRecordChat"}, {"34", "notifyStopRecordChat"}, {"35", "notifyCancelRecordChat"}};
        for (String[] r : record) {
            push(r[0], entity);
            // Each record action maps to one plug-in method, checked as the newest recorded call.
            assertEquals(r[1] + " " + payload, rtcActions.get(rtcActions.size() - 1));
        }
        // An entity without a payload is dropped.
        push("24", "{}");
        // The join plus the six record actions; the push without a payload added nothing.
        assertEquals(record.length + 1, rtcActions.size());
    }

    @Test
    public void popupMiniProgramSocketAndOtherActions() throws Exception {
        // show_type 200 with a pop_payload shows a dialog; idling lets it appear.
        ActionReturn ar = YmtRouter.invoke(PKG, "YMTPOPUP", map("content", "{\"show_type\":200,\"pop_payload\":{\"id\":\"p1\","
                + "\"title\":\"New version\",\"links\":[{\"text\":\"Later&&x\",\"action\":1}]}}"));
        Jobs.idle(100);
        assertEquals(0, ar.status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());

        List<Object> sent = new ArrayList<>();
        IWXAPI wx = ShareManager.api;
        // A dynamic proxy replaces the WeChat API and collects each sendReq argument; the real api
        // is put back in the finally.
        ShareManager.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        try {
            YmtRouter.invoke(PKG, "YMTMP", map("mp_id", "gh_1", "path", "pages/a", "release_type", "2"));
            YmtRouter.invoke(PKG, "YMTMP", map("mp_id", "gh_2"));
        } finally {
            ShareManager.api = wx;
        }
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_1 pages/a 2", req.userName + " " + req.path + " " + req.miniprogramType);
        req = (WXLaunchMiniProgram.Req) sent.get(1);
        // Without path and release_type, the request has an empty path and type 0.
        assertEquals("gh_2  0", req.userName + " " + req.path + " " + req.miniprogramType);

        assertEquals(0, YmtRouter.invoke(PKG, "receiveSocket", map()).status);
        // Any other name goes to YmtActionHandler.
        List<Object> events = new ArrayList<>();
        RxEvents.getInstance().asObservable(Object.class, "route_test").subscribe(events::add);
        // The rx_event action posts to the tag given in the map.
        assertEquals(0, YmtRouter.invoke(PKG, "rx_event", map("tag", "route_test")).status);
        assertEquals(1, events.size());
    }

    @Test
    public void wechatCallbackSendsOnlyAFullSubscription() throws Exception {
        Intent full = new Intent("wx_callback").putExtra("data", "{\"templateID\":\"t1\",\"openId\":\"o1\",\"scene\":3}");
        // A callback with template id, open id and scene sends one subscription request, with the
        // fields renamed to template_id and openid.
        assertEquals(0, YmtRouter.route(PKG, full).status);
        String body = jobs.request("uc/ucenter/wechat/app_pushmpmsg.json").getBody().readUtf8();
        assertTrue(body, body.contains("\"template_id\":\"t1\"") && body.contains("\"openid\":\"o1\"") && body.contains("\"scene\":3"));

        for (String data : new String[]{"{\"openId\":\"o1\",\"scene\":3}", "{\"templateID\":\"t1\",\"scene\":3}", "{\"templateID\":\"t1\",\"openId\":\"o1\"}"}) {
            assertEquals(0, YmtRouter.route(PKG, new Intent("wx_callback").putExtra("data", data)).status);
        }
        // Dropping any one of the three fields sends nothing, though each call still returns 0; an
        // unknown intent action returns -2.
        assertFalse(jobs.requested("uc/ucenter/wechat/app_pushmpmsg.json", 500));
        assertEquals(-2, YmtRouter.route(PKG, new Intent("other")).status);
    }

    @Test
    public void pageConfigIsCopiedWhenTheStampDiffers() throws Exception {
        MMKV stamps = MMKV.mmkvWithID("mmkv_verison", MMKV.SINGLE_PROCESS_MODE, null);
        java.io.File copy = new java.io.File(com.cyrotec.app.application.BaseYMTApp.getApp().getFilesDir(), "mmkv/page_config");
        PluginPackage plugin = PluginManager.getInstance().getPlugin(PKG);

        copy.delete();
        // When the stamp equals BUILD_TIME, setPluginApplication skips the copy.
        stamps.encode("page_config", BuildConfig.BUILD_TIME);
        plugin.router.setPluginApplication(plugin);
        assertFalse(copy.exists());

        // A different stamp triggers the copy to files/mmkv/page_config and stores BUILD_TIME as
        // the new stamp.
        stamps.encode("page_config", 1L);
        plugin.router.setPluginApplication(plugin);
        assertTrue(copy.exists());
        assertEquals(BuildConfig.BUILD_TIME.longValue(), stamps.decodeLong("page_config"));
        assertNotNull(YmtRouter.getIntent("YmtPluginActivity"));
        assertNull(YmtRouter.getIntent("no_such_page"));
    }

    /**
     * Sends a push the way the host does: receivePush with the action code and the raw JSON
     * entity.
     */
    private ActionReturn push(String action, String entity) {
        return YmtRouter.invoke(PKG, "receivePush", map("push_action", action, "entity", entity));
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws on the last key.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
