/*
 * Runs CommonVoiceView against a MockWebServer on loopback. A press on the record button records
 * through RecorderShadow, whose clip length comes from the static clipMs. The clip then goes to an
 * /audio/upload path, and the outcome code reaches the send callback. The dispatcher and the
 * callbacks run off the test thread, so results are gathered in copy-on-write lists, and each test
 * waits with idleUntil or a main-looper idle before asserting.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.view.CommonVoiceView;
import com.cyrotec.app.plugin.common.view.IFLYPopupViewWindow;
import com.cyrotec.basestyle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A held voice button records a clip and sends it as a chat voice message; the speech popup reports through its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderShadow.class)
public class VoiceTest {
    /**
     * Answers on a server thread: each request under /audio/upload is logged in uploads and given
     * answer, and any other request gets status 0.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test replaces it while the server thread reads it; the default reply is a
     * successful upload.
     */
    private volatile String answer = "{\"status\":0,\"data\":{\"filename\":\"v/a1.amr\"}}";
    /**
     * Codes passed to the send callback: 200 for a sent clip and -100 for a failed upload in these
     * tests.
     */
    private final List<Integer> sent = new CopyOnWriteArrayList<>();
    private YmtPluginActivity activity;
    private CommonVoiceView voice;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/audio/upload")) {
                    uploads.add(request.getPath());
                    return new MockResponse().setBody(answer);
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        // The domain points at this server before the view is built, so the view's requests come
        // here.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // A signed-in user with uid 5 and customer id 50 is in place before the view is created.
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = 5;
        login.customer_id = 50;
        UserInfoManager.getInstance().updateLoginInfo(login);
        voice = new CommonVoiceView(activity);
        voice.setCustomerId(88).setPeerName("peer").setPeerAvatar("a.png");
        voice.setSendMessageCallback(sent::add);
        voice.create();
        activity.setContentView(voice);
        // clipMs is static and one test lowers it to 600, so each test starts back at 2500.
        RecorderShadow.clipMs = 2500;
    }

    @After
    public void tearDown() throws Exception {
        UserInfoManager.getInstance().logout();
        server.shutdown();
    }

    /**
     * Holds the record button for holdMs: the time passes in real time through Thread.sleep, and
     * the up event is stamped holdMs after the down event.
     */
    private void press(long holdMs) throws InterruptedException {
        View button = voice.findViewById(R.id.rd_voice);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(holdMs);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void heldButtonRecordsUploadsAndSendsTheClip() throws Exception {
        // A 1050 ms hold over a 2500 ms clip is kept, uploaded once and sent with code 200.
        press(1050);
        idleUntil(() -> !sent.isEmpty());
        assertEquals(Integer.valueOf(200), sent.get(0));
        assertEquals(1, uploads.size());
        assertEquals("发送成功，商家稍后回复您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortHoldsAndShortClipsAreDropped() throws Exception {
        // A 50 ms hold is dropped. A 1050 ms hold whose clip is only 600 ms is dropped too, so
        // neither press reaches the server or the callback. The 800 ms sleep keeps the two presses
        // apart in real time.
        press(50);
        RecorderShadow.clipMs = 600;
        Thread.sleep(800);
        press(1050);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertTrue(uploads.isEmpty());
        assertEquals(activity.getString(R.string.too_short_time_clicking),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_notice)).getText().toString());
    }

    @Test
    public void failedUploadReportsMinus100() throws Exception {
        // A reply with status 1 makes the upload fail, so the callback gets -100 and a failure
        // toast shows.
        answer = "{\"status\":1}";
        press(1050);
        idleUntil(() -> !sent.isEmpty());
        assertEquals(Integer.valueOf(-100), sent.get(0));
        assertEquals("语音上传失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechPopupReportsTheMissingEngineAndCloses() {
        List<Map<String, Object>> results = new CopyOnWriteArrayList<>();
        List<String> closed = new CopyOnWriteArrayList<>();
        IFLYPopupViewWindow popup = new IFLYPopupViewWindow(activity, new IFLYPopupViewWindow.Callback() {
            @Override
            public void callbackResult(String result, Map<String, Object> extra) {
                results.add(extra);
            }

            @Override
            public void dismiss() {
                closed.add("dismiss");
            }
        });
        // Within one second of looper time, the last result the listener got names onError, the
        // popup has closed, and dismiss has been called.
        popup.startOnlyListener();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("onError", results.get(results.size() - 1).get("voice_function"));
        assertFalse(popup.isShowing());
        assertFalse(closed.isEmpty());
    }
}
