/*
 * Runs the app's server on loopback for Robolectric tests and hands back what the app sent it. A
 * MockWebServer answers each request with the body stored in replies under its path, or
 * {"status":0} when there is none, and APIManager is pointed at its port. With https, a
 * certificate made once per run makes the server speak TLS, and OkHttpClientManager's client is
 * swapped for one that trusts it. Received requests go into a buffer so each can be claimed once
 * by path, while the main looper runs. The order of use is construct, register replies and fake
 * plug-ins, run, then close, which undoes the client swap and the plug-ins.
 */
package com.cyrotec.app.mass.preload;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.dynamicload.interfaces.PluginRouter;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.internet.ymtinternal.network.OkHttpClientManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Test help: the app's server on loopback (a reply per path, {"status":0} for the rest) and bounded
 * waits that run the main looper.
 */
final class Jobs {
    /**
     * Key under which the tests invoke routes and read this plug-in from PluginManager.
     */
    static final String PKG = BuildConfig.LIBRARY_PACKAGE_NAME;
    /**
     * Left open so tests can build URLs on the running server, such as the download links.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Keys carry no leading slash and no query, so a request to /ymtpay_cashierx/config?app_key=0
     * is answered from "ymtpay_cashierx/config"; the dispatcher reads it on the server's thread at
     * each request.
     */
    final Map<String, String> replies = new HashMap<>();

    /**
     * The client that was in place before the https swap; it stays null without https, so close
     * then leaves the client alone.
     */
    private OkHttpClient plainClient;
    private final List<String> plugins = new ArrayList<>();
    /**
     * Requests already taken from the server but not yet matched, in arrival order, so a request
     * to one path stays here until a later call asks for that path.
     */
    private final List<RecordedRequest> unclaimed = new ArrayList<>();

    Jobs() throws Exception {
        this(false);
    }

    /**
     * With https the server speaks TLS with a certificate made here, and the app's client trusts
     * it until close.
     */
    Jobs(boolean https) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath excludes the query, and substring(1) drops the leading slash, so
                // "/a/b?x=1" becomes "a/b".
                String path = request.getRequestUrl().encodedPath().substring(1);
                String body = replies.get(path);
                return new MockResponse().setBody(body == null ? "{\"status\":0}" : body);
            }
        });
        if (https) {
            SSLContext tls = tls();
            server.useHttps(tls.getSocketFactory(), false);
            // The original client is saved before the swap so close can put it back.
            plainClient = OkHttpClientManager.getInstance().getClient();
            // The private field is replaced by a copy of the old client whose TLS trusts the
            // generated certificate; trust is set by the tls() call just above.
            ReflectionHelpers.setField(OkHttpClientManager.getInstance(), "client",
                    plainClient.newBuilder().sslSocketFactory(tls.getSocketFactory(), trust).build());
        }
        server.start();
        // The domain is host and port only; the server must be started first, or getPort has no
        // port to give.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
    }

    /**
     * The first request to the path not yet claimed, waiting up to 5 s (the main looper runs
     * meanwhile).
     */
    RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest r = next(path, 5000);
        assertNotNull("no request to " + path, r);
        return r;
    }

    /** Whether a request to the path comes within the given time. */
    boolean requested(String path, long millis) throws InterruptedException {
        return next(path, millis) != null;
    }

    /**
     * Scans the buffer before checking the deadline, so even a zero wait matches requests already
     * buffered. Otherwise it runs the main looper so the app's posted work can send, then waits up
     * to 20 ms for one more request. The match is by prefix of "/" plus path, so
     * "ymtpay_cashierx/config?app_key=0&client_time=" also checks how the query starts. Returns
     * null at the deadline.
     */
    private RecordedRequest next(String path, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (RecordedRequest r : unclaimed) {
                if (r.getPath().startsWith("/" + path)) {
                    // Removing the match is what makes each request claimable once; the loop
                    // returns at once, so iteration does not continue after the removal.
                    unclaimed.remove(r);
                    return r;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            ShadowLooper.idleMainLooper();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null) {
                unclaimed.add(r);
            }
        }
    }

    /**
     * Runs the main looper and sleeps in 20 ms steps for up to 5 s; the assertion checks the
     * condition once more, so a condition met right at the deadline still passes.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Runs the main looper for a while (for work that must not happen). */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Another plug-in, installed and loaded, whose router records each action ("name payload") and
     * intent it gets; it goes at close.
     */
    List<Object> plugin(String packageName) {
        List<Object> calls = new ArrayList<>();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        PluginPackage plugin = new PluginPackage(packageName, info, 1);
        plugin.router = new PluginRouter() {
            @Override
            public ActionReturn handleAction(String action, Map<String, String> params) {
                // Actions are stored as text such as "name payload", while intents are stored as
                // Intent objects, both in the one list.
                calls.add(action + " " + params.get("payload"));
                return new ActionReturn();
            }

            @Override
            public ActionReturn handleIntent(Intent intent) {
                calls.add(intent);
                return new ActionReturn();
            }

            @Override
            public void setPluginApplication(PluginPackage p) {
            }
        };
        // Written straight into PluginManager's map, so the plug-in counts as loaded without any
        // install step.
        loaded().put(packageName, plugin);
        plugins.add(packageName);
        return calls;
    }

    /**
     * Reads PluginManager's private map by reflection; puts and removes on it change what the
     * manager sees.
     */
    private static Map<String, PluginPackage> loaded() {
        return ReflectionHelpers.getField(PluginManager.getInstance(), "loaded");
    }

    /**
     * Removes the fake plug-ins, restores the client, then stops the server.
     */
    void close() throws Exception {
        for (String p : plugins) {
            loaded().remove(p);
        }
        if (plainClient != null) {
            ReflectionHelpers.setField(OkHttpClientManager.getInstance(), "client", plainClient);
        }
        server.shutdown();
    }

    /**
     * Kept static so the keytool run and the key material happen once and are shared by every
     * https instance; tls() is synchronized for that.
     */
    private static SSLContext context;
    private static X509TrustManager trust;

    private static synchronized SSLContext tls() throws Exception {
        if (context == null) {
            File store = File.createTempFile("tls", ".p12");
            // createTempFile only reserves a unique name; the empty file is deleted so keytool
            // writes a new keystore there instead of trying to read an empty one.
            store.delete();
            char[] password = "secret".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "secret", "-keypass", "secret").inheritIO().start();
            // Fails the test if keytool runs past 30 s or exits with anything but 0.
            assertTrue(keytool.waitFor(30, TimeUnit.SECONDS) && keytool.exitValue() == 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            // The store is only needed until it is loaded, so the temp file goes at once.
            store.delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            // The first trust manager is kept for the client's sslSocketFactory in the
            // constructor.
            trust = (X509TrustManager) tmf.getTrustManagers()[0];
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        return context;
    }
}
