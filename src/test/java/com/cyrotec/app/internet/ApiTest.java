/*
 * Checks the request and reply path of API.fetch and API.fetchSync against a local HTTP server.
 * Each test points the APIManager singleton's domain at a loopback port, sends an SMS captcha
 * request and then looks at what arrived and what came back. fetchCaptcha registers a callback
 * that writes into the shared two-slot outcome array, then runs Robolectric's main looper until
 * one slot is filled, so setDomain must run before any fetch. The last test starts
 * server.ApiServer on a free port with a temporary folder and expects the request path to be
 * answered from the file at that relative path.
 */
package com.cyrotec.app.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.api.SmsVerifyApi.GetSmsCaptchaRequest;
import com.cyrotec.app.plugin.common.api.SmsVerifyApi.GetSmsCaptchaResponse;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer mock = new MockWebServer();
    /**
     * Slot 0 gets the parsed response from completedResponse and slot 1 the status code from
     * failedResponse. The wait loop stops when either slot is non-null. JUnit builds a new
     * instance for each test, so both slots start null.
     */
    private final Object[] outcome = new Object[2];
    /**
     * Stays false unless completedResponse ran, so a failed or missing reply also fails the thread
     * assertion.
     */
    private boolean onMainThread;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, and the next line reads back whichever port was
        // picked.
        mock.start(InetAddress.getLoopbackAddress(), 0);
        // APIManager is a singleton, so this domain stays in effect for every later call in the
        // process until something sets it again, as the file-folder test does.
        APIManager.getInstance().setDomain("127.0.0.1:" + mock.getPort());
    }

    @After
    public void stop() throws Exception {
        mock.shutdown();
    }

    private void fetchCaptcha() throws Exception {
        API.fetch(new GetSmsCaptchaRequest("13800000000"), new APICallback<GetSmsCaptchaResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, GetSmsCaptchaResponse response) {
                // Set before the response is stored, so when the wait loop sees outcome[0] the
                // flag is already final.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                outcome[0] = response;
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                outcome[1] = statusCode;
            }
        }, "stag");
        // The callbacks arrive through the main looper, which Robolectric does not run by itself,
        // so the loop idles it every 10 ms until a slot is filled or 10 s pass. A timeout throws
        // nothing here; the test's assertions then fail on the empty slots.
        for (long end = System.currentTimeMillis() + 10000; outcome[0] == null && outcome[1] == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestClassGetsItsParsedReplyOnTheMainThread() throws Exception {
        mock.enqueue(new MockResponse().setBody("{\"status\":0,\"seqNo\":\"s-42\"}"));
        fetchCaptcha();
        // The callback has already run, so the request was received and takeRequest returns
        // without blocking.
        RecordedRequest sent = mock.takeRequest();
        assertEquals("POST /uc/login/phoneverify/appsendsms.json HTTP/1.1", sent.getRequestLine());
        assertEquals("{\"mobile\":\"13800000000\"}", sent.getBody().readUtf8());
        assertEquals("s-42", ((GetSmsCaptchaResponse) outcome[0]).getSeqNo());
        assertTrue(onMainThread);
    }

    @Test
    public void errorReplyReachesTheCallbackAsAnError() throws Exception {
        // A 500 must reach failedResponse with its code and leave slot 0 null.
        mock.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        fetchCaptcha();
        assertEquals(null, outcome[0]);
        assertEquals(500, outcome[1]);
    }

    @Test
    public void standInServerAnswersFromItsDataFolder() throws Exception {
        File reply = new File(tmp.getRoot(), "uc/login/phoneverify/appsendsms.json");
        reply.getParentFile().mkdirs();
        Files.write(reply.toPath(), "{\"status\":0,\"seqNo\":\"from-file\"}".getBytes(StandardCharsets.UTF_8));
        int port;
        // Binding to port 0 and closing the socket at once yields a port number the OS considered
        // free, which is handed to the server below.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server.ApiServer.main(new String[]{String.valueOf(port), tmp.getRoot().getPath()});
        APIManager.getInstance().setDomain("127.0.0.1:" + port);
        // fetchSync returns the parsed reply itself, so no looper has to be run. Its seqNo can
        // only come from the file written above under the request's path.
        GetSmsCaptchaResponse response = API.fetchSync(new GetSmsCaptchaRequest("13800000000"), "stag");
        assertEquals("from-file", response.getSeqNo());
    }
}
