/*
 * Tests replacing the preload plug-in and installing lazy plug-ins through UpdateHost's mock
 * server. Each test stages plug-in bytes, a zipped package or a folder diff as served files,
 * answers the relevant check path, opens MainActivity and waits for AppUpdateManager or
 * PluginManager to report completion. It then compares the installed file's bytes. plugin(version)
 * makes repeatable contents that differ between versions at only a few bytes, so a patch is small
 * and any wrong result fails byte for byte.
 */
package com.cyrotec.app.lib.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.BaseAppConstants;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.lib.update.util.DeltaUpdateUtil;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.mass.preload.PreloadApp;
import com.cyrotec.app.mass.util.ZipUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The plug-in replaced from a package or a patch, and the lazy plug-ins fetched in the background. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest extends UpdateHost {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The plug-in's file name, used both inside the served packages and in the installed plug-in
     * directory.
     */
    static final String PLUGIN = "com.cyrotec.app.mass.preload.apk";

    /**
     * Each byte is i*7 cut to a byte, plus version at indices 0, 1000, …, 5000. For example, at
     * index 1000 plugin(7) gives (byte)7007 = 95 and plugin(6) gives 94, while index 1 is 7 in
     * both.
     */
    static byte[] plugin(int version) {
        byte[] bytes = new byte[6000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7 + (i % 1000 == 0 ? version : 0));
        }
        return bytes;
    }

    /**
     * Where PluginManager keeps the installed plug-in; every test compares this file after the
     * update.
     */
    static File installed() {
        return new File(PluginManager.getInstance().getPluginDirPath(), PLUGIN);
    }

    /** A folder holding plugin/ with the plug-in of this version. */
    File pluginFolder(int version) throws Exception {
        // The folder name carries the version, so two versions can coexist in one test. The same
        // version twice would make newFolder throw.
        File dir = tmp.newFolder("v" + version);
        new File(dir, "plugin").mkdirs();
        Files.write(new File(dir, "plugin/" + PLUGIN).toPath(), plugin(version));
        return dir;
    }

    /**
     * The zip holds plugin/PLUGIN, the package layout with the plug-in under a plugin folder.
     */
    byte[] pluginPackage(int version) throws Exception {
        File zip = new File(tmp.getRoot(), "plugin" + version + ".zip");
        ZipUtil.zip(pluginFolder(version).getPath(), zip.getPath());
        return read(zip);
    }

    long buyerPageVersion() {
        // Gives -1 when the key was never written.
        return UpdateConfigDataManager.getInstance().getPreferences().getLong(PreloadApp.buyerMainPageStructVersionKey, -1);
    }

    @Test
    public void aCrashRollbackReplacesThePluginFromThePackage() throws Exception {
        byte[] zip = pluginPackage(7);
        file("/plugin.zip", zip);
        // The crash reply's action has type 1 and the package URL with its MD5 appended after '#'.
        reply("/sys/android_crash", "{\"status\":0,\"action\":{\"type\":1,\"url\":\"" + url("/plugin.zip") + "#" + md5(zip) + "\"}}");
        File crashLog = new File(BaseAppConstants.BASE_PATH + "data", "crash_log");
        crashLog.getParentFile().mkdirs();
        String crash = "{\"type\":\"using_crash\",\"plugin\":\"preload\",\"exception_message\":\"boom\",\"exception_time\":1,\"duration\":1}";
        // Two identical crash records are written, and the assertion below expects the app to send
        // both.
        Files.write(crashLog.toPath(), ("[" + crash + "," + crash + "]").getBytes());
        // Set to 9 so the test can see the rollback reset it to 0.
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(PreloadApp.buyerMainPageStructVersionKey, 9).commit();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));

        mainActivity();

        assertEquals(2, body(take("/sys/android_crash")).getJSONArray("crashes").length());
        take("/plugin.zip");
        assertEquals(0, body(take("/sys/update_ack")).getInt("status"));
        until(() -> AppUpdateManager.getInstance().isPluginUpdateComplete());
        assertArrayEquals(plugin(7), read(installed()));
        assertEquals(0, buyerPageVersion());
    }

    @Test
    public void aPackageWithThePluginAtItsTopIsInstalledAndKept() throws Exception {
        File dir = tmp.newFolder("top");
        // The plug-in sits at the zip's root instead of under plugin/, and must still be
        // installed.
        Files.write(new File(dir, PLUGIN).toPath(), plugin(7));
        File zipFile = new File(tmp.getRoot(), "top.zip");
        ZipUtil.zip(dir.getPath(), zipFile.getPath());
        byte[] zip = read(zipFile);
        file("/plugin.zip", zip);
        reply("/sys/check", "{\"status\":0,\"plugin_url\":\"" + url("/plugin.zip") + "\",\"plugin_md5\":\"" + md5(zip) + "\"}");

        mainActivity();

        take("/plugin.zip");
        assertEquals(0, body(take("/sys/update_ack")).getInt("status"));
        until(() -> AppUpdateManager.getInstance().isPluginUpdateComplete());
        assertArrayEquals(plugin(7), read(installed()));
    }

    @Test
    public void aCheckReplyWithAPluginPatchPatchesTheInstalledPlugin() throws Exception {
        // Version 6 is installed first so the diff from 6 to 7 applies to the right base.
        installed().getParentFile().mkdirs();
        Files.write(installed().toPath(), plugin(6));
        File patch = new File(tmp.getRoot(), "p/plugin.patch");
        // Both folders hold plugin/PLUGIN, so the diff has the same layout as a package.
        DeltaUpdateUtil.makeFolderDiff(pluginFolder(6).getPath(), pluginFolder(7).getPath(), patch.getPath());
        file("/plugin.patch", read(patch));
        reply("/sys/check", "{\"status\":0,\"plugin_patch_url\":\"" + url("/plugin.patch") + "\",\"plugin_patch_md5\":\"" + md5(patch) + "\"}");

        mainActivity();

        take("/plugin.patch");
        assertEquals(0, body(take("/sys/update_ack")).getInt("status"));
        until(() -> AppUpdateManager.getInstance().isPluginUpdateComplete());
        assertArrayEquals(plugin(7), read(installed()));
        // Patching works in a folder named after the plug-in folder plus _difftemp, which must be
        // gone afterwards.
        assertFalse(new File(installed().getParentFile().getPath() + "_difftemp").exists());
    }

    @Test
    public void aPluginPatchThatFailsFallsBackToThePackage() throws Exception {
        byte[] bad = "not a patch".getBytes();
        byte[] zip = pluginPackage(7);
        file("/plugin.patch", bad);
        file("/plugin.zip", zip);
        // Both a patch and a full package are announced. The bad patch must be acked as
        // patch_fail, and the package then installs version 7.
        reply("/sys/check", "{\"status\":0,\"plugin_patch_url\":\"" + url("/plugin.patch") + "\",\"plugin_patch_md5\":\"" + md5(bad)
                + "\",\"plugin_url\":\"" + url("/plugin.zip") + "\",\"plugin_md5\":\"" + md5(zip) + "\"}");

        mainActivity();

        JSONObject failed = body(take("/sys/update_ack"));
        assertEquals(-1, failed.getInt("status"));
        assertEquals("patch_fail", failed.getJSONObject("message").getString("reason"));
        take("/plugin.zip");
        until(() -> AppUpdateManager.getInstance().isPluginUpdateComplete());
        assertArrayEquals(plugin(7), read(installed()));
    }

    @Test
    public void lazyPluginsNotYetInstalledAreFetchedCheckedAndInstalled() throws Exception {
        // The video plug-in is installed at version 3, the same version the reply announces, so
        // its URL, which has no reply, must never be requested.
        installLazy("com.cyrotec.app.video", 3);
        byte[] apk = read(installedApk());
        // The installed APK's bytes are served as the preload lazy plug-in, with their true MD5.
        file("/preload.apk", apk);
        reply("/dist/lazy_plugin/update", "{\"status\":0,\"packages\":{"
                + "\"com.cyrotec.app.video\":{\"url\":\"" + url("/video.apk") + "\",\"md5\":\"0123\",\"version\":3},"
                + "\"com.cyrotec.app.mass.preload\":{\"url\":\"" + url("/preload.apk") + "\",\"md5\":\"" + md5(apk) + "\",\"version\":0}}}");

        mainActivity();

        JSONObject asked = body(take("/dist/lazy_plugin/update"));
        // The request lists the installed lazy plug-ins with their versions.
        assertEquals(3, asked.getJSONObject("packages").getInt("com.cyrotec.app.video"));
        take("/preload.apk");
        assertEquals(0, body(take("/sys/update_ack")).getInt("status"));
        // A finished lazy install shows up as a key in PluginManager's version map.
        until(() -> PluginManager.getInstance().getLazyPluginVersions().containsKey("com.cyrotec.app.mass.preload"));
        assertArrayEquals(apk, read(installed()));
        assertFalse(paths().contains("/video.apk"));

        // Called before each repeated checkUpdate in these tests.
        AppUpdateManager.getInstance().openCheckUpdate();
        // maps is announced with MD5 "0123", which the served APK does not have, so the download
        // must be acked as md5_fail and the plug-in not recorded.
        reply("/dist/lazy_plugin/update", "{\"status\":0,\"packages\":{"
                + "\"com.cyrotec.app.maps\":{\"url\":\"" + url("/preload.apk") + "\",\"md5\":\"0123\",\"version\":1}}}");
        AppUpdateManager.getInstance().checkUpdate(null);
        take("/preload.apk");
        JSONObject ack = body(take("/sys/update_ack"));
        assertEquals(-1, ack.getInt("status"));
        assertTrue(ack.toString(), ack.getJSONObject("message").getString("reason").startsWith("md5_fail"));
        // Lets pending work finish, so the absent key reflects the final state and not a race.
        settle();
        assertFalse(PluginManager.getInstance().getLazyPluginVersions().containsKey("com.cyrotec.app.maps"));
    }
}
