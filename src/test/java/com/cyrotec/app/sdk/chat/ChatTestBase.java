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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host app started by Robolectric, a signed-in user, the chat SDK initialized with its
 * defaults and the app's server on a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    protected MockWebServer server;
    /** Weex updates the app's shared updater sends meanwhile: answered apart, they take no reply queued here. */
    private final AtomicInteger weexRequests = new AtomicInteger();

    @Before
    public void startChat() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (isWeex(request)) {
                    weexRequests.incrementAndGet();
                    return new MockResponse().setBody("{\"status\":0}");
                }
                return super.dispatch(request);
            }
        });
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
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (isWeex(request));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        return body.put("path", request.getPath());
    }

    /** The requests the server got, the app's Weex updates left out. */
    protected int requestCount() {
        return server.getRequestCount() - weexRequests.get();
    }

    private static boolean isWeex(RecordedRequest request) {
        return request != null && request.getPath().startsWith("/dist/weex/");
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
