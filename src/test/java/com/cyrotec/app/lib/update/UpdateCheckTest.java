/*
 * Tests what the update check sends and how the app reacts to the reply. Opening the first
 * MainActivity posts /sys/check with the plug-in and lazy plug-in versions, and the reply decides
 * whether a prompt appears and whether the host APK is fetched. The APK is fetched on WiFi or on a
 * hand-started check, and skipped when HOST_APK already has the announced MD5. Other tests cover
 * an empty or error reply, the launch screen holding the prompt back, repeated checks on returning
 * from the background, and what dismissing the prompt does.
 */
package com.cyrotec.app.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.plugin.common.entity.ClientConfigEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;

/** The update check that the plug-in runs when the first MainActivity appears. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends UpdateHost {
    /** A launch screen: update prompts wait while it is in front. */
    public static class IntroduceActivity extends Activity {
    }

    /**
     * host_size 5767168 bytes is 5.5 × 1048576, and the prompt is expected to show it as "(5M)".
     */
    String hostUpdate(String md5) {
        return "{\"status\":0,\"host_url\":\"" + url("/host.apk") + "\",\"host_md5\":\"" + md5
                + "\",\"host_version_name\":\"5.2.0\",\"host_size\":5767168,\"host_release_note\":\"Faster start\"}";
    }

    /**
     * dialog() must be non-null here or this throws.
     */
    void cancelPrompt() {
        dialog().findViewById(R.id.bt_update_popup_cancel).performClick();
    }

    @Test
    public void firstMainActivityChecksAndShowsTheNewVersion() throws Exception {
        // Installed so the check body has a lazy_plugin entry to assert on.
        installLazy("com.cyrotec.app.video", 3);
        reply("/sys/check", hostUpdate("0123"));

        mainActivity();

        JSONObject sent = body(take("/sys/check"));
        assertEquals(6, sent.getInt("plugin_version"));
        assertEquals(3, sent.getJSONObject("lazy_plugin").getInt("com.cyrotec.app.video"));
        assertTrue(sent.has("main_channel"));
        assertEquals(1, sent.getInt("main_version"));
        until(() -> dialog() != null);
        assertTrue(dialogShows("新版本来了!"));
        assertTrue(dialogShows("5.2.0"));
        assertTrue(dialogShows("(5M)"));
        assertTrue(dialogShows("Faster start"));
        // Without WiFi the APK must not be fetched before the user confirms.
        assertFalse(paths().contains("/host.apk"));
    }

    @Test
    public void onWifiTheApkIsFetchedAndInstallOffered() throws Exception {
        wifi();
        byte[] apk = read(installedApk());
        file("/host.apk", apk);
        // The X-Logid header must come back as reference_logid in the ack. replies.put is needed
        // because reply() cannot set headers.
        replies.put("/sys/check", new MockResponse().setBody(hostUpdate(md5(apk))).setHeader("X-Logid", "log-7"));

        mainActivity();

        take("/host.apk");
        JSONObject ack = body(take("/sys/update_ack"));
        assertEquals(0, ack.getInt("status"));
        assertEquals("log-7", ack.getString("reference_logid"));
        assertEquals(url("/host.apk"), ack.getJSONObject("package_info").getString("file_url"));
        until(() -> dialog() != null);
        assertTrue(dialogShows("发现新版本!"));
        assertTrue(AppUpdateManager.getInstance().isDownloadHostApk());
    }

    @Test
    public void aHandStartedCheckFetchesOffWifiAndInstalls() throws Exception {
        // The first check on open is taken and discarded, so the next take matches the
        // hand-started one.
        mainActivity();
        take("/sys/check");
        byte[] apk = read(installedApk());
        file("/host.apk", apk);
        reply("/sys/check", hostUpdate(md5(apk)));

        // A check marked as started by hand downloads off WiFi and, as asserted below, launches
        // the installer with no dialog.
        AppUpdateManager.getInstance().setHandClickUpdate(true);
        AppUpdateManager.getInstance().checkUpdate(null);

        take("/host.apk");
        until(() -> AppUpdateManager.getInstance().isDownloadHostApk());
        settle();
        assertNull(dialog());
        assertInstalls(started().get(0));
    }

    @Test
    public void aCachedApkWithTheRepliedMd5GoesStraightToTheInstallHint() throws Exception {
        // A copy of the installed APK is placed at HOST_APK and announced with its MD5, so no
        // download should happen.
        HOST_APK.getParentFile().mkdirs();
        Files.copy(installedApk().toPath(), HOST_APK.toPath());
        reply("/sys/check", hostUpdate(md5(HOST_APK)));

        mainActivity();

        until(() -> dialog() != null);
        assertTrue(dialogShows("发现新版本!"));
        assertFalse(paths().contains("/host.apk"));
    }

    @Test
    public void theLaunchScreenPostponesThePrompt() throws Exception {
        reply("/sys/check", hostUpdate("0123"));
        // With IntroduceActivity in front, the reply arrives but the prompt must wait.
        Robolectric.buildActivity(IntroduceActivity.class).setup();

        AppUpdateManager.getInstance().checkUpdate(null);
        take("/sys/check");
        settle();
        assertNull(dialog());

        // Opening MainActivity lets the held-back prompt appear.
        mainActivity();
        until(() -> dialog() != null);
        assertTrue(dialogShows("新版本来了!"));
    }

    @Test
    public void aReplyWithoutUpdateOrWithAnErrorStartsNothing() throws Exception {
        // Empty URLs for every package count as no update.
        reply("/sys/check", "{\"status\":0,\"host_url\":\"\",\"host_patch_url\":\"\",\"plugin_url\":\"\",\"plugin_patch_url\":\"\"}");
        mainActivity();
        take("/sys/check");
        settle();
        assertNull(dialog());
        assertFalse(AppUpdateManager.getInstance().hasHostUpdate());

        AppUpdateManager.getInstance().openCheckUpdate();
        // status 1 counts as an error even with a host_url: no prompt, no host update and no
        // download.
        reply("/sys/check", "{\"status\":1,\"host_url\":\"" + url("/host.apk") + "\"}");
        AppUpdateManager.getInstance().checkUpdate(null);
        take("/sys/check");
        settle();
        assertNull(dialog());
        assertFalse(AppUpdateManager.getInstance().hasHostUpdate());
        assertFalse(paths().contains("/host.apk"));
    }

    @Test
    public void aReturnFromTheBackgroundChecksAgainOnlyAfterCallHome() throws Exception {
        // setup opens the activity, which sends the first check.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        take("/sys/check");

        // A return from the background without callHome sends no new check.
        main.pause().stop();
        main.restart().resume();
        settle();
        assertFalse(paths().contains("/sys/check"));

        // After callHome, the next return from the background checks again.
        main.get().callHome();
        main.pause().stop();
        main.restart().resume();
        settle();
        assertTrue(paths().contains("/sys/check"));
    }

    @Test
    public void dismissingThePromptLeavesTheScreenOnlyWhenTheHostIsCompatible() throws Exception {
        reply("/sys/check", hostUpdate("0123"));
        mainActivity();
        until(() -> dialog() != null);
        started();
        // With no client config, cancel only closes the prompt and starts nothing.
        cancelPrompt();
        assertNull(dialog());
        assertTrue(started().isEmpty());

        ClientConfigEntity config = new ClientConfigEntity();
        // One above the installed version code, so cancelling the prompt starts a home intent
        // instead.
        config.fg_update_host_version = BaseYMTApp.getApp().getAppInfo().getVersionCode() + 1;
        // The config is injected through the static field and reset in finally, so later tests
        // sharing this class loader do not see it.
        ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", config);
        try {
            AppUpdateManager.getInstance().openCheckUpdate();
            AppUpdateManager.getInstance().checkUpdate(null);
            until(() -> dialog() != null);
            cancelPrompt();
            assertTrue(started().get(0).hasCategory(Intent.CATEGORY_HOME));
        } finally {
            ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", null);
        }
    }
}
