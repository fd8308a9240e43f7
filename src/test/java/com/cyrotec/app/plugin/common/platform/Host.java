package com.cyrotec.app.plugin.common.platform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.router.YmtRouter;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's server for a test: a MockWebServer on loopback that the app is pointed at. */
public final class Host {
    private Host() {
    }

    /** Answers a path (prefix) given as {path, reply, path, reply ...} with its reply (":PORT/" made its port), any other with status 0. */
    public static MockWebServer server(final String... replies) throws IOException {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < replies.length; i += 2) {
                    if (request.getPath().startsWith(replies[i])) {
                        return new MockResponse().setBody(replies[i + 1].replace(":PORT/", ":" + server.getPort() + "/"));
                    }
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        return server;
    }

    /** The next request to this path (main looper kept running); requests to other paths are passed over. */
    public static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Waits (bounded) for work of other threads to reach the main looper, and runs it. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until done holds (at most 5 s). */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether a TextView under root shows this text. */
    public static boolean shows(View root, String text) {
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

    /** Universal config as the server gives it: one full update with this result. */
    public static void config(String result) throws Exception {
        MockWebServer server = server("/appop/opconf/conf_update/diff_union", "{\"status\":0,\"new_updated_time\":7,\"result\":" + result + "}");
        UniversalConfigManager.resetConfigVersion();
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(1);
        server.shutdown();
    }

    /** Signs user uid in (customer id uid + 1000); uid 0 signs out. */
    public static void login(long uid) {
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = uid;
        login.customer_id = uid == 0 ? 0 : uid + 1000;
        login.sid = "sid" + uid;
        UserInfoManager.getInstance().updateLoginInfo(login);
        UserInfoManager.getInstance().saveUserInfo(UserInfoManager.getInstance().getUserInfo());
    }

    /** The host's route table: these pages (and YmtPluginActivity) open YmtPluginActivity; none given: the bundled table. */
    public static void routes(String... pages) throws Exception {
        java.io.File table = new java.io.File(BaseYMTApp.getContext().getFilesDir(), "mmkv/page_config");
        table.delete();
        if (pages.length > 0) {
            org.json.JSONObject json = new org.json.JSONObject().put("YmtPluginActivity", YmtPluginActivity.class.getName());
            for (String page : pages) {
                json.put(page, YmtPluginActivity.class.getName());
            }
            table.getParentFile().mkdirs();
            java.nio.file.Files.write(table.toPath(), json.toString().getBytes("UTF-8"));
        }
        YmtRouter.reloadConfig();
    }
}
