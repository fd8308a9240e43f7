/*
 * Tests several app helpers under Robolectric: the always-on unread notification, double-click
 * guards, data cleaning, video list paging, a refused video page, the notification guide chosen by
 * ROM version, voice file folders with ReflectUtil, and ViewInjector. The network tests use Net:
 * reply matches a path part and a body part to a reply, until polls a condition, take returns a
 * sent request body containing a given text, and close ends it. Most tests that change global
 * state, such as the login, the config map or static fields, undo it in a finally block.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.TreasureListEntity;
import com.cyrotec.app.plugin.common.entity.VideoListEntity;
import com.cyrotec.app.plugin.common.manager.LoginTestConfManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.plugin.common.util.AlwaysOnNotificationUtil;
import com.cyrotec.app.plugin.common.util.DataCleanManager;
import com.cyrotec.app.plugin.common.util.NotificationGuideUtil;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.ProductVideoInfoUtil;
import com.cyrotec.app.plugin.common.util.ReflectUtil;
import com.cyrotec.app.plugin.common.util.UserInfoUtil;
import com.cyrotec.app.plugin.common.util.ViewInjector;
import com.cyrotec.app.plugin.common.util.VoiceBaseUtils;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.push.ymtpush.YmtPushService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** T2: app helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void signedInUsersGetTheAlwaysOnUnreadNotificationOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the push service and registers its binder, so binding to YmtPushService connects
        // to this instance.
        YmtPushService push = Robolectric.buildService(YmtPushService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YmtPushService.class), push.onBind(null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LoginTestConfManager.setNotificationAlwaysOn();
        ShadowLooper.idleMainLooper();
        // Logged out, asking for the always-on notification leaves it off.
        assertFalse(AlwaysOnNotificationUtil.isAlwaysOn());

        // Saving user info with both ids set counts as signed in for the calls below.
        UserInfoManager.getInstance().saveUserInfo(new Gson().fromJson("{\"customer_id\":42,\"user_id\":42}", UserInfoManager.UserInfo.class));
        try {
            LoginTestConfManager.setNotificationAlwaysOn();
            ShadowLooper.idleMainLooper();
            assertTrue(AlwaysOnNotificationUtil.isAlwaysOn() && AlwaysOnNotificationUtil.isDoubleRingtone());
            Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
            // The notification is ongoing, so the user cannot swipe it away.
            assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            UnreadMessageManager unread = UnreadMessageManager.getInstance();
            // Expected text: chat unread count, then the other unread count computed as all unread
            // minus chat, both read from the same manager.
            assertEquals("聊天未读 " + unread.getChatMsgUnread() + "，通知未读 " + (unread.getAllUnread() - unread.getChatMsgUnread()),
                    Shadows.shadowOf(shown).getContentText().toString());

            // Switching off removes the notification, and a later setNotificationAlwaysOn keeps it
            // off, so the switch is not overridden.
            AlwaysOnNotificationUtil.switchAlwaysOn(false);
            ShadowLooper.idleMainLooper();
            assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
            LoginTestConfManager.setNotificationAlwaysOn();
            ShadowLooper.idleMainLooper();
            assertFalse(AlwaysOnNotificationUtil.isAlwaysOn());
        } finally {
            // Logs out even if an assertion fails, so later tests are not signed in.
            UserInfoManager.getInstance().logout();
        }
    }

    @Test
    public void doubleTapsAreDroppedPerViewAndCallerWithinTheirInterval() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setId(7);
        Net.later();
        // First call for key 1 passes; an immediate repeat is a double tap; key 2 on the same view
        // passes, so taps are tracked per caller and view. The no-argument check then sees the
        // recent tap.
        assertFalse(XClickUtil.isFastDoubleClick(1, view));
        assertTrue(XClickUtil.isFastDoubleClick(1, view));
        assertFalse(XClickUtil.isFastDoubleClick(2, view));
        assertTrue(XClickUtil.isFastDoubleClick());
        Net.later();
        assertFalse(XClickUtil.isFastDoubleClick());

        // Resets the last click time to 0 so the first check is not quick; the immediate second
        // check within 1000 ms is.
        ReflectionHelpers.setStaticField(OnSingleClickListenerUtil.class, "lastClickTime", 0L);
        assertFalse(OnSingleClickListenerUtil.isQuickDoubleClick());
        assertTrue(OnSingleClickListenerUtil.isQuickDoubleClick(1000));
    }

    @Test
    public void cleaningAppDataEmptiesCachesFilesDatabasesPreferencesAndPlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "img.tmp");
        File file = new File(app.getFilesDir(), "a/b.txt");
        // Covers the plug-in install folder, and a temp file passed as an extra path that must
        // also be removed.
        File plugin = new File(app.getDir("plugin_install", Context.MODE_PRIVATE), "p.apk");
        File custom = File.createTempFile("custom", ".log");
        assertTrue(cached.createNewFile() && file.getParentFile().mkdirs() && file.createNewFile() && plugin.createNewFile());
        // A database and a preference entry are created so that their removal can be checked.
        app.openOrCreateDatabase("drafts.db", Context.MODE_PRIVATE, null).close();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("k", "v").commit();

        DataCleanManager.cleanApplicationData(app, custom.getPath());
        ShadowLooper.idleMainLooper();
        assertFalse(cached.exists() || file.exists() || plugin.exists() || custom.exists());
        assertFalse(app.getDatabasePath("drafts.db").exists());
        assertNull(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("k", null));
    }

    @Test
    public void videoListsAddPagesAndStartAgainForAnotherCategory() throws Exception {
        // Replies are chosen by page_num in the request body: page 1 has 2 items, page 2 has 1.
        Net net = new Net().reply("videos_list", "\"page_num\":1", "{\"status\":0,\"data\":{\"page_items\":[{},{}]}}")
                .reply("videos_list", "\"page_num\":2", "{\"status\":0,\"data\":{\"page_items\":[{}]}}");
        try {
            ProductVideoInfoUtil videos = ProductVideoInfoUtil.getInstance();
            List<Integer> pages = new ArrayList<>();
            ProductVideoInfoUtil.CallBack callBack = new ProductVideoInfoUtil.CallBack() {
                @Override
                public void requestResponse(List<VideoListEntity.VideoItem> items) {
                    pages.add(items.size());
                }

                @Override
                public void requestSucceed() {
                }

                @Override
                public void requestFailed() {
                }
            };
            videos.requestVideos(1, 5, callBack);
            assertTrue(Net.until(() -> pages.size() == 1));
            videos.requestVideos(2, 5, callBack);
            assertTrue(Net.until(() -> pages.size() == 2));
            // Pages of the same category are appended: 2 + 1 = 3 items.
            assertEquals(3, videos.getProductVideoList().size());
            videos.requestVideos(3, 6, callBack);
            // The second argument is sent as ps_id: category 5 requested page 2, and the switch to
            // category 6 goes back to page 1.
            assertTrue(net.take("\"page_num\":2").contains("\"ps_id\":5"));
            assertTrue(net.take("\"ps_id\":6").contains("\"page_num\":1"));
            assertTrue(Net.until(() -> pages.size() == 3));
            // The other category replaces the list with its first page, so 2 items and not 5.
            assertEquals(2, videos.getProductVideoList().size());
        } finally {
            net.close();
        }
    }

    @Test
    public void aRefusedVideoChannelPageIsReportedAsFailed() throws Exception {
        // Status 1 refuses the page; an empty body part matches any request to that path.
        Net net = new Net().reply("video/video_list", "", "{\"status\":1}");
        try {
            List<String> seen = new ArrayList<>();
            UserInfoUtil.getInstance().requestUserVideos(0, 3, new UserInfoUtil.CallBack() {
                @Override
                public void requestSucceed() {
                    seen.add("succeed");
                }

                @Override
                public void requestFailed() {
                    seen.add("failed");
                }

                @Override
                public void requestResponse(List<TreasureListEntity> response) {
                }
            });
            assertTrue(Net.until(() -> !seen.isEmpty()));
            // Only the failure callback runs, not the success one.
            assertEquals("[failed]", seen.toString());
        } finally {
            net.close();
        }
    }

    @Test
    public void notificationGuideMatchesTheRomVersionAndFallsBackToTheDefaultText() {
        // With EMUI version 10.1.0 and entries for minimum versions 9, 10 and 11, the entry with
        // minimum 10 is chosen. It has no config_text, so the default text is expected rather than
        // the text of entry 9.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");
        UniversalConfigManager.getInstance().getYmtConfig("client_config");
        UniversalConfigManager.ymtConfigMag.put("client_config", "{\"notification_guide_videos\":{\"EMUI\":["
                + "{\"min_version_number\":9,\"target_url\":\"v9\",\"config_text\":\"nine\"},"
                + "{\"min_version_number\":10,\"target_url\":\"v10\"},"
                + "{\"min_version_number\":11,\"target_url\":\"v11\"}]}}");
        try {
            assertEquals("v10", NotificationGuideUtil.findVideoGuide());
            assertEquals("查看通知设置小视频，通知设置更简单啦", NotificationGuideUtil.getConfigText());
        } finally {
            UniversalConfigManager.ymtConfigMag.remove("client_config");
            // Removes the injected config and resets the cached targetUrl, so other tests find
            // neither.
            ReflectionHelpers.setStaticField(NotificationGuideUtil.class, "targetUrl", "");
        }
    }

    @Test
    public void voiceFilesGetTheirFolderAndPrivateStaticMethodsCanBeCalled() {
        String path = VoiceBaseUtils.getAudioFileDirStr(RuntimeEnvironment.getApplication(), "chat", "c_1-c_2");
        // The path is <audio>/<type>/<name>.amr, and the call also creates the parent folder.
        assertTrue(path, path.endsWith(File.separator + "audio" + File.separator + "chat" + File.separator + "c_1-c_2.amr"));
        assertTrue(new File(path).getParentFile().isDirectory());
        // Calls the private static method half with 1, which gives "0.5"; a method that does not
        // exist yields null instead of an exception.
        assertEquals("0.5", ReflectUtil.invokeStaticMethod(AppHelpersTest.class.getName(), "half", new Class<?>[]{int.class}, 1));
        assertNull(ReflectUtil.invokeStaticMethod(AppHelpersTest.class.getName(), "missing", new Class<?>[0]));
    }

    @Test
    public void viewInjectorBindsTextWatchersAndRoutedClicks() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(app);
        EditText name = new EditText(app);
        name.setId(11);
        TextView link = new TextView(app);
        link.setId(12);
        root.addView(name);
        root.addView(link);
        List<String> typed = new ArrayList<>();
        // text() sets "Li" and reports it to the watcher, which also sees the later "Li Lei";
        // click() starts the named screen; inVisible with false keeps the view visible.
        ViewInjector.from(root).text(11, "Li", typed::add).click(12, "YmtPluginActivity").inVisible(12, false);
        name.setText("Li Lei");
        assertEquals("[Li, Li Lei]", typed.toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        Net.later();
        link.performClick();
        assertEquals(YmtPluginActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Target for the reflection call: 1 / 2.0 is 0.5, returned as "0.5".
     */
    private static String half(int n) {
        return String.valueOf(n / 2.0);
    }
}
