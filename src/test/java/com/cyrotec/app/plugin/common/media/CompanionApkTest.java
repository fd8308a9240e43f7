/*
 * Robolectric tests that drive the companion APK flow through YmtRouter against a local
 * MockWebServer. setUp points APIManager at that server. Its dispatcher records every request and
 * answers "/apk/" paths with whatever the test has put in download, and every other path with a
 * JSON status of 0. Each test sets download first, then invokes a router action. It then polls
 * with idleUntil until a notification, a started activity or a request count shows up.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.router.YmtRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The companion APK is downloaded, checked, shown in the notification, then installed or promoted. */
@RunWith(RobolectricTestRunner.class)
public class CompanionApkTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The 32768-byte payload is all zeros except the two bytes setUp writes.
     */
    private final byte[] apk = new byte[4 * 8192];
    /**
     * The dispatcher adds to this list on server threads while the test thread iterates it, so a
     * copy-on-write list keeps that iteration from failing.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because the test thread assigns it and the server's dispatch thread reads it.
     */
    private volatile MockResponse download;
    private String md5;
    private Application app;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                return request.getPath().startsWith("/apk/") ? download : new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
        pkg = PluginManager.getInstance().getHostPlugin().packageName;
        Robolectric.buildActivity(YmtPluginActivity.class).setup();
        apk[7] = 42;
        // Byte 8 comes from the clock, so the md5 and the "zhuayu_<md5>.apk" file name usually
        // change between runs.
        apk[8] = (byte) System.nanoTime();
        // The positive signum and the zero-padded 32-digit format keep leading zeros: a digest
        // starting with byte 0x0a yields "0a…" rather than "a…".
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Map<String, String> params(String md5) {
        Map<String, String> params = new HashMap<>();
        params.put("download_url", server.url("/apk/yu.apk").toString());
        params.put("md5", md5);
        params.put("source", "test");
        return params;
    }

    /**
     * Counts recorded paths with the prefix; after one download, requests("/apk/") is 1.
     */
    private int requests(String prefix) {
        int count = 0;
        for (RecordedRequest request : requests) {
            count += request.getPath().startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    private Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it in the
        // one-slot array instead of calling it again afterwards.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void downloadsWithProgressThenInstalls() throws Exception {
        // Throttling sends the 32768 bytes as four 8192-byte chunks with a 550 ms pause each,
        // about 2.2 s in all. That keeps the download running long enough to observe notification
        // 10000.
        download = new MockResponse().setBody(new Buffer().write(apk)).throttleBody(8192, 550, TimeUnit.MILLISECONDS);
        YmtRouter.invoke(pkg, "download_zhuayu_apk", params(md5));
        NotificationManager notifications = (NotificationManager) BaseYMTApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getNotification(10000) != null);
        assertNotNull(shadowOf(notifications).getNotification(10000));

        Intent install = nextStarted();
        File file = new File(Environment.getExternalStorageDirectory(), "zhuayu_" + md5 + ".apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        assertEquals(uri, install.getData());
        assertEquals(apk.length, file.length());
        // Notification 10000 must disappear once the download has finished.
        idleUntil(() -> shadowOf(notifications).getNotification(10000) == null);
        assertNull(shadowOf(notifications).getNotification(10000));

        // The same md5 again must start the install for the same file URI. The server has still
        // seen only one "/apk/" request, so the saved file is reused.
        YmtRouter.invoke(pkg, "download_zhuayu_apk", params(md5));
        assertEquals(uri, nextStarted().getData());
        assertEquals(1, requests("/apk/"));
    }

    @Test
    public void checkedDownloadAsksForThePromotionPopupWhoseInstallRefusesAWrongMd5() throws Exception {
        download = new MockResponse().setBody(new Buffer().write(apk));
        YmtRouter.invoke(pkg, "check_zhuayu_apk", params(md5));
        // The check action ends in one request for the download popup, whose body must carry the
        // md5.
        idleUntil(() -> requests("/moments/dynamic/get_download_popup.json") == 1);
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith("/moments/")) {
                assertTrue(request.getBody().readUtf8().contains(md5));
            }
        }
        // Checking alone never starts an install activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The body served now does not match the md5 passed below.
        download = new MockResponse().setBody("not the apk");
        Map<String, String> wrong = params("00000000000000000000000000000000");
        YmtRouter.invoke(pkg, "check_zhuayu_apk", wrong);
        idleUntil(() -> requests("/moments/dynamic/get_download_popup.json") == 2);
        // do_install_apk gets an explicit path to that file. It must leave the file on disk but
        // start no activity, because the contents do not match the md5.
        wrong.put("path", new File(Environment.getExternalStorageDirectory(), "zhuayu_" + wrong.get("md5") + ".apk").getPath());
        YmtRouter.invoke(pkg, "do_install_apk", wrong);
        assertTrue(new File(wrong.get("path")).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
