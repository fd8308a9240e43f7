package com.cyrotec.app.sdk.chat;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host app started by Robolectric, a signed-in user, the chat SDK initialized with its
 * defaults and the app's server on a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    protected MockWebServer server;

    @Before
    public void startChat() throws Exception {
        server = new MockWebServer();
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = login.customer_id = 1001;
        UserInfoManager.getInstance().applyVerifyResponse(login);
        UserInfoManager.getInstance().onUserLogin(login.uid);
        YmtBaseChatSdkManager.getInstance().initialize();
    }

    /** Leaves the SDK's defaults and a signed-out user to the tests that follow. */
    @After
    public void stopChat() throws Exception {
        server.shutdown();
        YmtBaseChatSdkManager.getInstance().initialize();
        UserInfoManager.getInstance().logout();
    }

    protected void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /** The next request's JSON body, with its path under "path". */
    protected JSONObject request() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        return body.put("path", request.getPath());
    }

    /** Runs the main looper until done, for at most 5 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
