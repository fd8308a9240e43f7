package com.cyrotec.app.plugin.common.popup;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.router.YmtRouter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The host's side for these tests: the front screen, the app's server, the router, the screen's texts. */
final class Front {
    private Front() {
    }

    static YmtPluginActivity open() {
        return Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    /** A MockWebServer the app is pointed at; a path (prefix) of {path, reply, ...} gets its reply, any other status 0. */
    static MockWebServer server(final String... replies) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i < replies.length; i += 2) {
                    if (request.getPath().startsWith(replies[i])) {
                        return new MockResponse().setBody(replies[i + 1]);
                    }
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        return server;
    }

    /** The next request to this path (others passed over, the main looper kept running), its reply handled. */
    static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        RecordedRequest request = next(server, path, 5000);
        if (request == null) {
            throw new AssertionError("no request to " + path);
        }
        return request;
    }

    /** The next request to this path within ms, or null. */
    static RecordedRequest next(MockWebServer server, String path, int ms) throws InterruptedException {
        for (long end = System.nanoTime() + ms * 1000000L; System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith(path)) {
                settle();
                return request;
            }
        }
        return null;
    }

    /** Universal config as the server gives it: one full update with this result. */
    static void config(String result) throws Exception {
        MockWebServer server = server("/appop/opconf/conf_update/diff_union", "{\"status\":0,\"new_updated_time\":7,\"result\":" + result + "}");
        UniversalConfigManager.resetConfigVersion();
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(1);
        server.shutdown();
    }

    /** The host's page config (files dir copy): YmtPluginActivity and each page name route to YmtPluginActivity. */
    static void pages(String... names) throws Exception {
        JSONObject pages = new JSONObject().put("YmtPluginActivity", YmtPluginActivity.class.getName());
        for (String name : names) {
            pages.put(name, YmtPluginActivity.class.getName());
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mmkv/page_config");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pages.toString().getBytes("UTF-8"));
        }
        YmtRouter.reloadConfig();
    }

    /** Signed in as the SMS verification signs in; customer 0 signs out. */
    static void login(long customerId) {
        if (customerId == 0) {
            UserInfoManager.getInstance().logout();
            return;
        }
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = customerId;
        login.customer_id = customerId;
        login.mobile = "13800000000";
        UserInfoManager.getInstance().updateLoginInfo(login);
        UserInfoManager.getInstance().onUserLogin(customerId);
    }

    /** The host calls a named action of the plug-in. */
    static void action(String name, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        YmtRouter.invoke(PluginManager.getInstance().getHostPlugin().packageName, name, params);
        settle();
    }

    /** The host routes a server popup (YMTPOPUP) to the plug-in. */
    static void popup(String json) throws InterruptedException {
        String pkg = PluginManager.getInstance().getHostPlugin().packageName;
        YmtRouter.invoke(pkg, "YMTPOPUP", Collections.singletonMap("content", json));
        settle();
    }

    /** Lets work of other threads reach the main looper (bounded), and runs it. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The dialog on top, if one shows. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The shown TextView under root with this text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Dialog dialog, String text) {
        return dialog != null && text(root(dialog), text) != null;
    }

    static void tap(Dialog dialog, String text) {
        TextView view = text(root(dialog), text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
