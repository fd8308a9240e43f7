/*
 * Drives PRUploaderManager's video publish against a MockWebServer that answers by path. Upload
 * states are collected from the notify_upload_state bus event and read through last. After each
 * failure the draft box is queried for the saved draft. A logged-in user is set up before each
 * test and logged out after it. The draft-box test shows that logout leaves queryAll empty.
 */
package com.cyrotec.app.sdk.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.view.ProgressView;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.media.improve.PRUploaderManager;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.State;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Uploader;
import com.cyrotec.basestyle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

/** A video publish runs its task chain, posts its states and keeps its draft in the draft box. */
@RunWith(RobolectricTestRunner.class)
public class PublishPipelineTest {
    /**
     * The host written into the served video and image filenames.
     */
    private static final String VOD = "YOUR_APP_ID.vod2.myqcloud.com";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Every request path, in arrival order; the resume test checks the last three.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<State> states = new CopyOnWriteArrayList<>();
    private Subscription subscription;
    private ProgressView progress;

    @Before
    public void setUp() throws Exception {
        // Sign, video upload and image upload get their own bodies; any other path gets
        // {"status":0}.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                String path = request.getPath();
                String body = path.contains("app_video_sign") ? "{\"status\":0,\"signature\":\"sig\"}"
                        : path.contains("video/upload") ? "{\"status\":0,\"data\":{\"filename\":\"http://" + VOD + "/v1.mp4\"}}"
                        : path.contains("img/upload") ? "{\"status\":0,\"data\":{\"filename\":\"http://" + VOD + "/c1.jpg\"}}"
                        : "{\"status\":0}";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // Routes API calls to the mock server.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        progress = new ProgressView(activity);
        activity.setContentView(progress);
        // A logged-in user is set up here, and tearDown logs out.
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = 7;
        login.customer_id = 70;
        login.sid = "s";
        UserInfoManager.getInstance().updateLoginInfo(login);
        UserInfoManager.getInstance().onUserLogin(7);
        shadowOf(Looper.getMainLooper()).idle();
        // Subscribed after the looper idles, so only states posted by a test are recorded.
        subscription = RxEvents.getInstance().asObservable(State.class, "notify_upload_state").subscribe(states::add);
    }

    @After
    public void tearDown() throws Exception {
        subscription.unsubscribe();
        UserInfoManager.getInstance().logout();
        server.shutdown();
    }

    /**
     * The file is empty, but a 64x36 frame registered for its path lets the pipeline take a
     * thumbnail and width.
     */
    private File video() throws Exception {
        File video = tmp.newFile("clip.mp4");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return video;
    }

    /**
     * Every field the publish needs is set; the tests vary only the path and description.
     */
    private static Uploader.Builder uploader(String video, String desc) {
        return Uploader.newBuilder().setVideoPath(video).setDesc(desc).setBusiness("moment").setTargetUrl("")
                .setSendTargetUrl("").setTargetAction("ymtaction://com.cyrotec.app.mass.preload/publish_video");
    }

    /**
     * Waits until the newest recorded state has the given status, then returns it.
     */
    private State last(int status) throws Exception {
        idleUntil(() -> !states.isEmpty() && states.get(states.size() - 1).getStatus() == status);
        assertEquals(status, states.get(states.size() - 1).getStatus());
        return states.get(states.size() - 1);
    }

    @Test
    public void publishFailsWithoutEditorKeepsTheDraftAndResumesThroughTheUpload() throws Exception {
        File video = video();
        PRUploaderManager.upload(uploader(video.getPath(), "fresh fish").build());
        // Publishing reports true immediately, and the first state is start-or-resume.
        assertTrue(PRUploaderManager.isPublishing());
        assertEquals(State.STATE_START_OR_RESUME, states.get(0).getStatus());
        assertTrue(last(State.STATE_ERROR).getError().toString().contains("5"));
        // One second of looper time lets the pipeline finish its error handling before the flags
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(PRUploaderManager.isPublishing());
        // The progress view is hidden again after the error.
        assertEquals(View.GONE, progress.getVisibility());
        List<Draft> drafts = PRUploaderManager.queryAll();
        assertEquals(1, drafts.size());
        Draft draft = drafts.get(0);
        assertEquals("fresh fish", draft.getDesc());
        // The failed run leaves one draft holding its description, at step 0.
        assertEquals(0, draft.getStep());

        // Resuming from step 1 must sign, upload the video and then upload the cover image, in
        // that order, before failing.
        draft.setStep(1);
        states.clear();
        PRUploaderManager.upload(draft);
        State failed = last(State.STATE_ERROR);
        assertTrue(failed.getError().toString().contains("6"));
        assertTrue(paths.toString(), paths.get(paths.size() - 3).contains("app_video_sign"));
        assertTrue(paths.get(paths.size() - 2).contains("video/upload"));
        assertTrue(paths.get(paths.size() - 1).contains("img/upload"));
        // The stored draft gains the uploaded paths and the 64-pixel frame width.
        Draft stored = PRUploaderManager.query((int) draft.getId());
        assertEquals("http://videocdn.example/v1.mp4", stored.getVideoPath());
        assertEquals("http://videocdn.example/c1.jpg", stored.getThumbPath());
        assertEquals(64, stored.getVideoWidth());
        float highest = 0;
        for (State state : states) {
            highest = Math.max(highest, state.getProgress());
        }
        // Progress peaks at 95 across the resumed run.
        assertEquals(95f, highest, 0.01);
    }

    @Test
    public void progressViewShowsTheStates() {
        TextView text = progress.findViewById(R.id.tv_upload_progress);
        // Start shows the view, a progress state shows one decimal with a percent sign, and
        // completion hides the view.
        RxEvents.getInstance().post("notify_upload_state", State.createStartState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        RxEvents.getInstance().post("notify_upload_state", State.createProgressState(45.5f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45.5%", text.getText().toString());
        RxEvents.getInstance().post("notify_upload_state", State.createCompletedState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void draftBoxQueriesDeletesAndCounts() throws Exception {
        String a = tmp.newFile("a.mp4").getPath();
        long first = PRUploaderManager.insert(uploader(a, "a").build());
        long second = PRUploaderManager.insert(uploader(tmp.newFile("b.mp4").getPath(), "b").build());
        PRUploaderManager.insert(uploader(new File(tmp.getRoot(), "gone.mp4").getPath(), "gone").build());
        // A second draft for an existing video path is rejected with -1.
        assertEquals(-1, PRUploaderManager.insert(Uploader.newBuilder().setVideoPath(a).build()));
        // Drafts come back newest first, and the one whose file was never created is left out.
        List<Draft> drafts = PRUploaderManager.queryAll();
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(drafts.get(0).getDesc(), drafts.get(1).getDesc()));
        // Each call touches one row and returns 1; after delete the draft no longer queries.
        assertEquals(1, PRUploaderManager.updateRemainCount((int) first));
        assertEquals(1, PRUploaderManager.delete((int) first));
        assertNull(PRUploaderManager.query((int) first));
        PRUploaderManager.deleteAll(Arrays.asList((int) second));
        assertTrue(PRUploaderManager.queryAll().isEmpty());

        // Logging out leaves the draft box empty.
        UserInfoManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PRUploaderManager.queryAll().isEmpty());
    }
}
