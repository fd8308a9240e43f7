package com.cyrotec.app.lib.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.lib.update.manager.AppUpdateNotificationMgr;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.rxbus.RxEvents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * The update tests' server: a MockWebServer on loopback answering each path with what the test put
 * for it, {"status":0} otherwise. Robolectric keeps one class loader for many tests, so after each
 * test this drops what a new process would not have (the plug-in's start, the update singletons,
 * the event bus's subscribers, the cache); the instrumented package gives these tests a class
 * loader that no other test's app started in.
 */
@Config(instrumentedPackages = "com.cyrotec.app.lib.update.process")
public abstract class UpdateHost {
    /** The first MainActivity of the app: the plug-in checks for an update when it appears. */
    public static class MainActivity extends YmtPluginActivity {
    }

    /** Where the app keeps the downloaded or patched host APK. */
    static final File HOST_APK = new File(ImageConstants.CACHE_PATH, ZpathMD5Util.md5(AppUpdateManager.YMT_VENDOR_URL.getBytes()) + ".apk");

    MockWebServer server;
    final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    final List<RecordedRequest> passed = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply.clone() : new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
    }

    @After
    public void endProcess() throws Exception {
        server.shutdown();
        FileUtil.clearFolder(new File(ImageConstants.CACHE_PATH));
        ReflectionHelpers.setStaticField(PluginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppUpdateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        AppUpdateNotificationMgr.instance = null;
        ReflectionHelpers.setField(RxEvents.getInstance(), "bus", new SerializedSubject<>(PublishSubject.create()));
    }

    void reply(String path, String json) {
        replies.put(path, new MockResponse().setBody(json));
    }

    void file(String path, byte[] bytes) {
        replies.put(path, new MockResponse().setBody(new Buffer().write(bytes)));
    }

    String url(String path) {
        return server.url(path).toString();
    }

    /** The first request to path not taken yet, running the main looper while waiting (up to 5 s). */
    RecordedRequest take(String path) throws InterruptedException {
        for (RecordedRequest request : passed) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                passed.remove(request);
                return request;
            }
        }
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            } else {
                passed.add(request);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The paths of the requests not taken yet. */
    List<String> paths() throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            passed.add(request);
        }
        List<String> paths = new ArrayList<>();
        for (RecordedRequest request : passed) {
            paths.add(request.getRequestUrl().encodedPath());
        }
        passed.clear();
        return paths;
    }

    JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    /** Runs the main looper (and 1 s of its delayed work) until done, waiting for other threads up to 5 s. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            if (i == 250) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    /** Lets work of other threads reach the main looper, and runs it with 10 s of its delayed work. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    /** The activities started so far. */
    static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) BaseYMTApp.getContext().getSystemService(BaseYMTApp.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A lazy plug-in as installed before the test. */
    static void installLazy(String packageName, int version) throws Exception {
        LazyPlugin plugin = new LazyPlugin();
        plugin.packageName = packageName;
        plugin.version = version;
        plugin.local = File.createTempFile("lazy", ".apk").getPath();
        PluginManager.getInstance().updateLazyPlugin(plugin);
    }

    static Activity mainActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Whether a TextView under root shows this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean dialogShows(String text) {
        Dialog dialog = dialog();
        return dialog != null && shows(dialog.getWindow().getDecorView(), text);
    }

    /** The APK the app was installed from, which the update replaces. */
    static File installedApk() {
        return new File(BaseYMTApp.getContext().getApplicationInfo().sourceDir);
    }

    static void assertInstalls(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Context context = BaseYMTApp.getContext();
        assertEquals(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", HOST_APK), intent.getData());
    }

    static String md5(File file) throws Exception {
        return ZpathMD5Util.getFileMD5(file);
    }

    static String md5(byte[] bytes) {
        return ZpathMD5Util.getMD5(bytes);
    }

    static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
