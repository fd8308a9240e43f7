/*
 * Tests host APK updates end to end against UpdateHost's mock server. Each test sets replies for
 * /sys/check and the package paths, opens the first MainActivity to start the check, then takes
 * the app's requests in order and inspects the acks, the prompt dialog, the notification and the
 * install intents. newApk builds a real patch from the installed APK, so the patched file at
 * HOST_APK can be compared entry by entry. A patch that fails to apply, or whose MD5 differs, must
 * be acked with status -1 and a reason before the full APK is fetched.
 */
package com.cyrotec.app.lib.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrotec.app.R;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.lib.update.manager.AppUpdateNotificationMgr;
import com.cyrotec.app.lib.update.util.DeltaUpdateUtil;
import com.cyrotec.app.mass.util.ZipUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import okhttp3.mockwebserver.MockResponse;

/** The host APK, as a patch applied to the installed one or in full, its notification, install and acks. */
@RunWith(RobolectricTestRunner.class)
public class HostApkTest extends UpdateHost {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the /sys/check reply. With patchMd5 null only the full APK fields appear; otherwise
     * the patch URL and MD5 are added. For example, update(null, "0123") gives
     * {"status":0,"host_version_name":"5.2.0","host_url":"<server>/host.apk","host_md5":"0123"}.
     */
    String update(String patchMd5, String md5) {
        return "{\"status\":0,\"host_version_name\":\"5.2.0\",\"host_url\":\"" + url("/host.apk") + "\",\"host_md5\":\"" + md5
                + "\"" + (patchMd5 == null ? "" : ",\"host_patch_url\":\"" + url("/host.patch") + "\",\"host_patch_md5\":\"" + patchMd5 + "\"") + "}";
    }

    /** Writes the patch from the installed APK to one with its manifest changed and a file added; returns the latter's files. */
    File newApk(File patch) throws Exception {
        // newFolder throws if "new" already exists, so newApk can run only once per test.
        File dir = tmp.newFolder("new");
        ZipUtil.unzip(installedApk().getPath(), dir.getPath());
        // Appending three bytes changes the manifest's content, so the patch has a real difference
        // to carry.
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), new byte[]{1, 2, 3}, StandardOpenOption.APPEND);
        Files.write(new File(dir, "assets/update.txt").toPath(), "5.2.0".getBytes());
        File apk = new File(tmp.getRoot(), "new.apk");
        ZipUtil.zip(dir.getPath(), apk.getPath());
        // The patch turns the installed APK into new.apk. The caller compares the patched result
        // with the unzipped folder, so only entry contents matter, not zip layout.
        DeltaUpdateUtil.makeApkDiff(installedApk().getPath(), apk.getPath(), patch.getPath());
        return dir;
    }

    /**
     * Reads the notification posted with id 100 from the shadow NotificationManager. It is null if
     * none was posted, and the callers then throw on it.
     */
    static Notification notification() {
        NotificationManager manager = (NotificationManager) BaseYMTApp.getContext().getSystemService(BaseYMTApp.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(100);
    }

    static String action(Notification notification) {
        // The saved intent of the content PendingIntent shows which action a tap would fire.
        return shadowOf(notification.contentIntent).getSavedIntent().getAction();
    }

    static View shown(Notification notification) {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so that shows() and
        // findViewById can search it.
        return notification.contentView.apply(BaseYMTApp.getContext(), new FrameLayout(BaseYMTApp.getContext()));
    }

    @Test
    public void onWifiThePatchIsFetchedAppliedAndItsResultInstalled() throws Exception {
        // On WiFi the app downloads before prompting. The tests without wifi() see the prompt
        // first.
        wifi();
        File patch = new File(tmp.getRoot(), "p/host.patch");
        File expected = newApk(patch);
        file("/host.patch", read(patch));
        // host_md5 "0123" matches nothing and /host.apk has no reply, so a correct HOST_APK can
        // only come from applying the patch.
        reply("/sys/check", update(md5(patch), "0123"));

        mainActivity();

        // take runs the main looper while waiting, which moves the update flow forward.
        take("/host.patch");
        JSONObject ack = body(take("/sys/update_ack"));
        assertEquals(0, ack.getInt("status"));
        assertEquals(url("/host.patch"), ack.getJSONObject("package_info").getString("file_url"));
        until(() -> dialog() != null);
        assertTrue(dialogShows("发现新版本!"));
        File result = tmp.newFolder("result");
        // HOST_APK is where the patched APK lands. Its entries are compared with the folder newApk
        // zipped.
        ZipUtil.unzip(HOST_APK.getPath(), result.getPath());
        for (String name : new String[]{"AndroidManifest.xml", "assets/update.txt", "resources.arsc"}) {
            assertArrayEquals(name, read(new File(expected, name)), read(new File(result, name)));
        }
        assertEquals(md5(patch), AppUpdateManager.getInstance().getLastPatchMd5());

        // Drains the activities started so far, so the next started() sees only what the confirm
        // click launched.
        started();
        dialog().findViewById(R.id.bt_update_popup_confirm).performClick();
        assertInstalls(started().get(0));
    }

    @Test
    public void anApkChangedSinceItsDownloadIsCheckedForAgainInsteadOfInstalled() throws Exception {
        wifi();
        // The served full APK is a copy of the installed one, so its MD5 is known in advance.
        byte[] apk = read(installedApk());
        file("/host.apk", apk);
        reply("/sys/check", update(null, md5(apk)));
        mainActivity();
        take("/host.apk");
        until(() -> dialog() != null);
        // The first check landed in passed while take waited for the APK. Removing it here means
        // the take after the click can only match a new check.
        take("/sys/check");
        started();

        // Overwrites the downloaded file so its MD5 no longer matches the reply. Confirming must
        // then re-run the check and start no installer.
        Files.write(HOST_APK.toPath(), "changed".getBytes());
        dialog().findViewById(R.id.bt_update_popup_confirm).performClick();

        take("/sys/check");
        assertTrue(started().isEmpty());
    }

    @Test
    public void aPatchThatFailsFallsBackToTheFullApk() throws Exception {
        wifi();
        // These bytes are announced with their true MD5, so download and MD5 check pass and only
        // applying the patch fails.
        byte[] bad = "not a patch".getBytes();
        byte[] apk = read(installedApk());
        file("/host.patch", bad);
        file("/host.apk", apk);
        reply("/sys/check", update(md5(bad), md5(apk)));

        mainActivity();

        // The patch failure is acked first with status -1 and reason patch_fail. The full APK is
        // fetched next and acked with status 0.
        JSONObject failed = body(take("/sys/update_ack"));
        assertEquals(-1, failed.getInt("status"));
        assertEquals("patch_fail", failed.getJSONObject("message").getString("reason"));
        take("/host.apk");
        assertEquals(0, body(take("/sys/update_ack")).getInt("status"));
        until(() -> dialog() != null);
        assertTrue(dialogShows("发现新版本!"));
        assertArrayEquals(apk, read(HOST_APK));
    }

    @Test
    public void aPatchWithAWrongMd5FallsBackToTheFullApk() throws Exception {
        wifi();
        byte[] apk = read(installedApk());
        file("/host.patch", "a patch".getBytes());
        file("/host.apk", apk);
        // This MD5 is not the served bytes' MD5, so the patch is rejected before being applied.
        // The test checks only that the reason starts with md5_fail.
        reply("/sys/check", update("0123456789abcdef0123456789abcdef", md5(apk)));

        mainActivity();

        JSONObject failed = body(take("/sys/update_ack"));
        assertEquals(-1, failed.getInt("status"));
        assertTrue(failed.toString(), failed.getJSONObject("message").getString("reason").startsWith("md5_fail"));
        take("/host.apk");
        until(() -> dialog() != null);
        assertArrayEquals(apk, read(HOST_APK));
    }

    @Test
    public void theConfirmedDownloadIsNotifiedInstalledAndItsNotificationTapInstalls() throws Exception {
        // No wifi() here, so the app prompts first and downloads only after confirm.
        byte[] apk = read(installedApk());
        file("/host.apk", apk);
        reply("/sys/check", update(null, md5(apk)));
        mainActivity();
        until(() -> dialog() != null);
        started();

        dialog().findViewById(R.id.bt_update_popup_confirm).performClick();
        // While the download runs, the notification's tap action is ACTION_APK_DOWNLOADING and its
        // progress bar is visible.
        assertEquals(AppUpdateNotificationMgr.ACTION_APK_DOWNLOADING, action(notification()));
        assertEquals(View.VISIBLE, shown(notification()).findViewById(R.id.pbar_notify).getVisibility());

        take("/host.apk");
        // started() drains the list, so the install started when the download completes is
        // consumed here. The intent checked below therefore comes from the notification tap.
        until(() -> AppUpdateNotificationMgr.ACTION_APK_DOWNLOAD_SUCCESS.equals(action(notification())) && !started().isEmpty());
        assertTrue(shows(shown(notification()), "下载已完成请点击安装"));

        // Fires the content PendingIntent; settle lets the resulting work run on the main looper.
        notification().contentIntent.send();
        settle();
        assertInstalls(started().get(0));
    }

    @Test
    public void aFailedDownloadIsAckedAndItsNotificationTapOpensTheMarket() throws Exception {
        // replies.put is used because reply() can only set a body, and the 404 makes the download
        // fail.
        replies.put("/host.apk", new MockResponse().setResponseCode(404));
        reply("/sys/check", update(null, "0123"));
        mainActivity();
        until(() -> dialog() != null);

        dialog().findViewById(R.id.bt_update_popup_confirm).performClick();

        JSONObject ack = body(take("/sys/update_ack"));
        assertEquals(-1, ack.getInt("status"));
        assertEquals("download_fail", ack.getJSONObject("message").getString("reason"));
        until(() -> AppUpdateNotificationMgr.ACTION_APK_DOWNLOAD_ERROR.equals(action(notification())));
        assertTrue(shows(shown(notification()), "下载失败请重试"));
        started();
        notification().contentIntent.send();
        settle();
        Intent market = started().get(0);
        // Tapping the error notification opens this package's market page instead of installing.
        assertEquals("market://details?id=" + BaseYMTApp.getContext().getPackageName(), market.getDataString());
    }
}
