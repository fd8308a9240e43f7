/*
 * Feeds PreloadApp the events it reacts to and checks the requests, preferences, logs and caches
 * that result. The events are the first main screen, lifecycle changes, login and logout, plug-in
 * version and update events, memory trims and config updates. A Jobs fixture serves and records
 * network requests. In some tests a TestScheduler replaces the RxJava computation scheduler, so
 * delayed work runs only when the test advances time. freshProcess resets the first-screen flag,
 * the update check, storageSize and the file watch flag before the first-screen tests.
 */
package com.cyrotec.app.mass.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.mass.preload.manager.StorageSizeManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.rxbus.RxEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The app events that the host and the plug-in's own listeners deliver to PreloadApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    private Jobs jobs;
    private PreloadApp app;
    /**
     * Virtual clock, installed through RxJavaHooks by the tests that need it and removed by the
     * reset in tearDown.
     */
    private final TestScheduler computation = new TestScheduler();

    /** A host screen named as the host's main screen. */
    public static class MainActivity extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
        app = PreloadApp.initServices();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        jobs.close();
    }

    @Test
    public void firstMainScreenStartsStorageWatchAndUpdateCheck() throws Exception {
        // Computation work now waits for the virtual clock.
        RxJavaHooks.setOnComputationScheduler(s -> computation);
        freshProcess(true);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The update check request goes out when the first main screen appears.
        jobs.request("sys/check");
        // One virtual second lets the storage watch run, which fills storageSize.
        computation.advanceTimeBy(1, TimeUnit.SECONDS);
        assertNotNull(ReflectionHelpers.getField(StorageSizeManager.getInstance(), "storageSize"));
    }

    @Test
    public void onlyTheFirstMainScreenChecksAndTheWatchNeedsTheFlag() throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> computation);
        freshProcess(false);

        Robolectric.buildActivity(MainActivity.class).setup();
        jobs.request("sys/check");
        // Even after two seconds storageSize stays null, because the file watch flag is off.
        computation.advanceTimeBy(2, TimeUnit.SECONDS);
        assertNull(ReflectionHelpers.getField(StorageSizeManager.getInstance(), "storageSize"));

        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(YmtPluginActivity.class).setup();
        // A second main screen or a plug-in screen sends no further sys/check within 500 ms.
        assertFalse(jobs.requested("sys/check", 500));
    }

    @Test
    public void foregroundThenBackgroundLogsTheDurationOnce() throws Exception {
        File log = new File(BaseYMTApp.getApp().getFilesDir(), "uplog/pending.log");
        ActivityController<YmtPluginActivity> screen = Robolectric.buildActivity(YmtPluginActivity.class).setup();
        // The short sleep gives a non-zero duration, which the pattern below requires.
        Thread.sleep(20);
        screen.pause().stop();

        List<String> logs = foregroundLogs(log);
        assertEquals(logs.toString(), 1, logs.size());
        // The pattern needs a positive duration followed by a positive start; each dot matches the
        // character next to a quote in the logged text.
        assertTrue(logs.get(0), logs.get(0).matches(".*duration.\":[1-9][0-9]*,.\"start.\":[1-9].*"));

        // A second background event with no foreground in between adds no log line.
        RxEvents.getInstance().post(YMTSupportApp.APP_BACKGROUNDED_EVENT, YMTSupportApp.APP_BACKGROUNDED_EVENT);
        assertEquals(1, foregroundLogs(log).size());
    }

    @Test
    public void returnFromBackgroundChecksLater() throws Exception {
        ActivityController<YmtPluginActivity> screen = Robolectric.buildActivity(YmtPluginActivity.class).setup();
        screen.pause().stop();
        // Re-arms the update check before the return to the foreground.
        AppUpdateManager.getInstance().openCheckUpdate();
        screen.start();
        // Nothing is sent right away on the return.
        assertFalse(jobs.requested("appop/opconf/conf_update/login_testconf", 300));

        // Logged out, the update and login checks wait 5 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        jobs.request("appop/opconf/conf_update/login_testconf");
        jobs.request("sys/check");
    }

    @Test
    public void logoutClearsTheSignedInUsersCookie() {
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = 4242;
        login.customer_id = 4242;
        // Logs in user 4242 and saves a cookie so that logout has one to clear.
        UserInfoManager.getInstance().updateLoginInfo(login);
        UserInfoManager.getInstance().onUserLogin(4242);
        PreloadPreferences.getInstance().saveCookie("sid=1");

        UserInfoManager.getInstance().logout();
        // The cookie stays empty even after the login info is set again.
        UserInfoManager.getInstance().updateLoginInfo(login);
        assertEquals("", PreloadPreferences.getInstance().getCookie());
        // Logs out again so no signed-in state is left for other tests.
        UserInfoManager.getInstance().logout();
    }

    @Test
    public void pluginVersionEventsResetConfig() {
        SharedPreferences versions = UpdateConfigDataManager.getInstance().getPreferences();
        ActivityController<YmtPluginActivity> screen = Robolectric.buildActivity(YmtPluginActivity.class).setup();

        // Sets all four version keys to 3; each event must bring them back to 0.
        versions(versions, 3);
        // This reset is checked without idling the looper.
        RxEvents.getInstance().post("plugin_set_version_change", 2);
        assertVersions(versions, 0);

        versions(versions, 3);
        RxEvents.getInstance().post("plugin_update_complete", "done");
        // Runs the queued main-looper work before checking.
        ShadowLooper.idleMainLooper();
        assertVersions(versions, 0);
        // In the foreground, the update completion leaves the screen open.
        assertFalse(screen.get().isFinishing());

        // In the background the plug-in kills itself: its screens close.
        screen.pause().stop();
        RxEvents.getInstance().post("plugin_update_complete", "done");
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        // Drops any message still queued on the plug-in handler so it cannot run in a later test.
        YmtPluginApp.getHanler().removeCallbacksAndMessages(null);
    }

    @Test
    public void trimMemoryClearsImageCachesOnFourLevels() throws Exception {
        // Waits for the image loader to be set up before using its memory cache.
        Jobs.waitFor("image loader", () -> ImageLoader.getInstance().isInited());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        int[] levels = {ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
                ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_COMPLETE,
                ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, ComponentCallbacks2.TRIM_MEMORY_MODERATE};
        for (int i = 0; i < levels.length; i++) {
            ImageLoader.getInstance().getMemoryCache().put("k", bitmap);
            app.onTrimMemory(levels[i]);
            // Only the last two levels, UI_HIDDEN and MODERATE at indices 4 and 5, keep the cached
            // bitmap; the first four clear it.
            assertEquals("level " + levels[i], i >= 4, ImageLoader.getInstance().getMemoryCache().get("k") != null);
        }
    }

    @Test
    public void configUpdateSetsTheFileWatchFlag() throws Exception {
        // close_file_obverser 1 turns the file watch flag off. Each update then sends its own
        // request: appget_ymt_tags here, and diff_union for version 99 below.
        UpdateConfigDataManager.getInstance().notifyWatchers("{\"close_file_obverser\":1,\"universal_config_version\":0}");
        ShadowLooper.idleMainLooper();
        assertFalse(PreloadPreferences.getInstance().isFileObverserOpen());
        jobs.request("uc/ucenter/index/appget_ymt_tags");

        UpdateConfigDataManager.getInstance().notifyWatchers("{\"close_file_obverser\":0,\"universal_config_version\":99}");
        ShadowLooper.idleMainLooper();
        assertTrue(PreloadPreferences.getInstance().isFileObverserOpen());
        jobs.request("appop/opconf/conf_update/diff_union");
    }

    /**
     * Keeps only the pending log lines whose type is foreground.
     */
    private static List<String> foregroundLogs(File log) throws Exception {
        List<String> logs = new ArrayList<>();
        for (String line : Files.readAllLines(log.toPath())) {
            if (line.contains("\"type\":\"foreground\"")) {
                logs.add(line);
            }
        }
        return logs;
    }

    /** As in a new process: no main screen seen yet, no storage watch yet. */
    private void freshProcess(boolean watchFiles) {
        app.firstMainActivity = true;
        // Re-arms the update check so the first main screen can send sys/check.
        AppUpdateManager.getInstance().openCheckUpdate();
        ReflectionHelpers.setField(StorageSizeManager.getInstance(), "storageSize", null);
        PreloadPreferences.getInstance().setFileObverserOpen(watchFiles);
    }

    /**
     * Writes the buyer, seller and promotion page-structure versions and universal_config_version
     * in one commit.
     */
    private static void versions(SharedPreferences versions, long value) {
        versions.edit().putLong(PreloadApp.buyerMainPageStructVersionKey, value)
                .putLong(PreloadApp.sellerMainPageStructVersionKey, value)
                .putLong(PreloadApp.PROMOTION_MAIN_VERSION_KEY, value)
                .putLong("universal_config_version", value).commit();
    }

    /**
     * The -1 default fails any key that was removed rather than set to the expected value.
     */
    private static void assertVersions(SharedPreferences versions, long value) {
        for (String key : new String[]{PreloadApp.buyerMainPageStructVersionKey, PreloadApp.sellerMainPageStructVersionKey,
                PreloadApp.PROMOTION_MAIN_VERSION_KEY, "universal_config_version"}) {
            assertEquals(key, value, versions.getLong(key, -1));
        }
    }
}
