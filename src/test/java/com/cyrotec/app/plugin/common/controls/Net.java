package com.cyrotec.app.plugin.common.controls;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.internet.ymtinternal.entity.ApiEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's server on loopback: each reply is picked by path and a part of the request. */
final class Net {
    final MockWebServer server = new MockWebServer();
    private final List<String[]> replies = new ArrayList<>();

    Net() throws IOException {
        // A progress dialog left showing by an earlier test's app would block this test's.
        ReflectionHelpers.setStaticField(DialogHelper.class, "mProgressDialog", null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getPath() + " " + request.getBody().clone().readUtf8();
                synchronized (replies) {
                    for (String[] r : replies) {
                        if (request.getPath().contains(r[0]) && body.contains(r[1])) {
                            return new MockResponse().setBody(r[2]);
                        }
                    }
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
    }

    Net reply(String path, String part, String json) {
        synchronized (replies) {
            replies.add(0, new String[]{path, part, json});
        }
        return this;
    }

    /** Sends this request class over plain http to the loopback server. */
    static void plain(Class<?> request, String path) {
        ApiEntity entity = new ApiEntity();
        entity.setPath(path);
        entity.setPostType(1);
        APIManager.getInstance().getApiMap().put(request.getName(), entity);
    }

    /**
     * Path and body of the next request that holds this text (others are passed over), or null.
     * The body is copied, never read off: the server may still be reading it.
     */
    String take(String part) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
            String text = r == null ? null : r.getPath() + " " + r.getBody().clone().readUtf8();
            if (text == null || text.contains(part)) {
                return text;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper for about ms milliseconds. */
    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** The next tap is not taken for a double tap: a second has passed. */
    static void later() {
        ReflectionHelpers.setStaticField(XClickUtil.class, "lastClickTime", 0L);
    }

    void close() throws IOException {
        DialogHelper.dismissProgressDialog();
        server.shutdown();
    }
}
