/*
 * Tests LazyPluginLoadManager against a MockWebServer: the API domain is pointed at the mock, and
 * load() queues an update reply naming the plug-in, its download URL, an md5 and version 3,
 * followed by the package bytes. It calls checkAndLoadPlugins and runs the main looper every 10 ms
 * until the callback reports or the time limit passes, then checks that the update and the
 * download were requested in that order.
 */
package com.cyrotec.app.mass.preload.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.util.ZpathMD5Util;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyPluginLoadTest {
    private static final String PLUGIN = "com.cyrotec.app.lazy.demo";
    private static final byte[] APK = "a plug-in package".getBytes();

    private final MockWebServer mock = new MockWebServer();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the domain below uses whatever port was
        // assigned.
        mock.start(InetAddress.getLoopbackAddress(), 0);
        APIManager.getInstance().setDomain("127.0.0.1:" + mock.getPort());
    }

    @After
    public void stop() throws Exception {
        mock.shutdown();
    }

    /** The result told to the callback within ms, or null. */
    private Boolean load(String plugin, String md5, long ms) throws Exception {
        mock.enqueue(new MockResponse().setBody("{\"status\":0,\"packages\":{\"" + plugin + "\":{\"url\":\""
                + mock.url("/lazy.apk") + "\",\"md5\":\"" + md5 + "\",\"version\":3}}}"));
        mock.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
        // One-element array so the callback lambda can store its result.
        Boolean[] result = new Boolean[1];
        new LazyPluginLoadManager().checkAndLoadPlugins(plugin, ok -> result[0] = ok);
        for (long end = System.currentTimeMillis() + ms; result[0] == null && System.currentTimeMillis() < end;
             Thread.sleep(10)) {
            // Callbacks posted to the main looper only run when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // takeRequest returns requests in arrival order: first the update check, then the package
        // download.
        assertEquals("/dist/lazy_plugin/update", mock.takeRequest().getPath());
        assertEquals("/lazy.apk", mock.takeRequest().getPath());
        return result[0];
    }

    @Test
    public void downloadsChecksAndInstallsThePlugin() throws Exception {
        // The md5 is computed from the queued bytes, so the check passes; the plug-in is installed
        // at version 3 and stored as <name>.apk with exactly those bytes.
        assertEquals(Boolean.TRUE, load(PLUGIN, ZpathMD5Util.getMD5(APK), 10000));
        assertTrue(PluginManager.getInstance().hasInstalled(PLUGIN, 3));
        assertArrayEquals(APK, Files.readAllBytes(new File(PluginManager.getInstance().getPluginDirPath(), PLUGIN + ".apk").toPath()));
    }

    @Test
    public void aPackageWithAWrongMd5IsDroppedUnloaded() throws Exception {
        // The md5 does not match the package, so the callback reports false within 1.5 s and the
        // package is not kept. The different plug-in name keeps the earlier install from affecting
        // this check.
        assertEquals(Boolean.FALSE, load(PLUGIN + ".unchecked", "0123456789abcdef0123456789abcdef", 1500));
        assertFalse(PluginManager.getInstance().isPluginDownloaded(PLUGIN + ".unchecked"));
    }
}
