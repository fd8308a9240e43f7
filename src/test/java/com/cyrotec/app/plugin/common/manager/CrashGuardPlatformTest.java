/*
 * Robolectric tests of the crash guard installed as the test thread's handler and of the log
 * uploader, each against a loopback server from Host.server that holds canned replies per path.
 * The crash test records two start-up crashes, advances the clock ten seconds, and reports a
 * screen change, which must upload the stored crashes and act on the action in the reply. The log
 * tests write a log file, start an upload, and check the block and file requests it sends and the
 * offset it stores.
 */
package com.cyrotec.app.plugin.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.log.locallog.LocalLogManager;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.platform.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The crash guard of the start thread (package access: its crash log) and the incremental log upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashGuardPlatformTest {

    /** The screen after which crashes are reported. */
    public static class MainActivity extends YmtPluginActivity {
    }

    @Test
    public void startThreadCrashIsLoggedUploadedAndRolledBack() throws Exception {
        // Deletes the crash log so the count of stored crashes starts from zero.
        CrashFixController.crashLogFile.delete();
        // The guard is called directly rather than reached by throwing, so the test thread keeps
        // running while the crash is recorded.
        Thread.UncaughtExceptionHandler guard = Thread.currentThread().getUncaughtExceptionHandler();
        assertTrue(guard instanceof CrashFixController);
        // two crashes within the first 10 s of the start (a third would roll the plug-in back and exit)
        guard.uncaughtException(Thread.currentThread(), new IllegalStateException("boom 1"));
        guard.uncaughtException(Thread.currentThread(), new IllegalStateException("boom 2"));
        // Crashes are stored in order, and the second one must be typed as a start-up crash.
        assertEquals(2, CrashFixController.loadCrashLogs().size());
        assertEquals(CrashFixController.STARTUP_CRASH, CrashFixController.loadCrashLogs().get(1).type);

        MockWebServer server = Host.server("/sys/android_crash", "{\"status\":0,\"action\":{\"type\":1,"
                + "\"url\":\"http://127.0.0.1:PORT/plugin.zip#0123\"}}");
        // Ten seconds of the shadow clock pass before the screen change that makes the guard
        // report the stored crashes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        CrashFixController.onActivityChanged(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecordedRequest upload = Host.take(server, "/sys/android_crash");
        // The uploaded array keeps the stored order, so index 1 holds the second crash.
        JSONArray crashes = new JSONObject(upload.getBody().readUtf8()).getJSONArray("crashes");
        assertEquals("boom 2", crashes.getJSONObject(1).getString("exception_message"));
        // the rollback in the reply: the plug-in given by the server is downloaded
        Host.take(server, "/plugin.zip");
        server.shutdown();
    }

    @Test
    public void incrementalUploadSendsTheNewPartOfTodaysLog() throws Exception {
        // The file is named after today's date in yyyyMMdd form, so it counts as today's log. Its
        // 110 KB of 'x' are 112640 bytes.
        String name = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + "_app.xlog";
        byte[] log = new byte[110 * 1024];
        Arrays.fill(log, (byte) 'x');
        File file = new File(LocalLogUploader.LOG_DIR, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), log);
        // Removing the stored offset makes the upload start at byte 0.
        LocalLogManager.getInstance().getStorage().remove(name + "_offset");
        // The file reply echoes the MD5 of the whole log.
        MockWebServer server = Host.server("/log/mkblk", "{\"status\":0,\"data\":{\"token\":\"t1\"}}",
                "/log/mkfile", "{\"status\":0,\"data\":{\"token\":\"t1\",\"md5\":\"" + ZpathMD5Util.getMD5(log) + "\"}}");
        // at most one incremental upload a minute
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        LocalLogUploader.getInstance().execIncrementalUpload(null);
        Host.take(server, "/log/mkblk");
        RecordedRequest made = Host.take(server, "/log/mkfile");
        JSONObject body = new JSONObject(made.getBody().readUtf8());
        // The file name must end in the range of bytes sent: 0 to 112640 - 1 = 112639.
        assertTrue(body.getString("filename").endsWith("_app_0_0_" + (log.length - 1) + ".xlog"));
        // Once the upload completes, the stored offset must equal the file length, so a later run
        // has nothing new to send.
        Host.until(() -> LocalLogManager.getInstance().getStorage().getLong(name + "_offset", 0) == log.length);

        // nothing new: nothing is sent, even a minute later
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // Even after two more minutes, with the offset at the end, the uploader sends no /log/
        // request; the loop drains whatever else arrives within 300 ms of each request.
        LocalLogUploader.getInstance().execIncrementalUpload(null);
        for (RecordedRequest other; (other = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; ) {
            assertFalse(other.getPath().startsWith("/log/"));
        }
        server.shutdown();
    }

    @Test
    public void anUploadWithoutTokenIsNoLongerInFlight() throws Exception {
        File file = new File(LocalLogUploader.LOG_DIR, "20240101_app.xlog");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1024]);
        // The block reply carries an empty token. The uploader must then clear its in-flight state
        // rather than stay uploading.
        MockWebServer server = Host.server("/log/mkblk", "{\"status\":0,\"data\":{\"token\":\"\"}}");
        LocalLogUploader.getInstance().uploadFiles(new ArrayList<>(Arrays.asList(file.getName())), null);
        Host.take(server, "/log/mkblk");
        Host.until(() -> !LocalLogUploader.getInstance().isUploading());
        server.shutdown();
    }
}
