/*
 * Robolectric tests of the upload grid views and the video uploaders. Each test runs against a
 * MockWebServer whose dispatcher records image and video upload paths and answers with JSON. Each
 * test then drives the views through onActivityResult, cell taps, broadcasts or direct calls.
 * Tests wait on the main looper with idleUntil because the uploads finish on other threads. The
 * tests then assert entity status, URLs, bucket query parameters and cell visibility. The
 * uploadAnswer field lets a test switch between failing and succeeding image uploads partway
 * through.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.PhotoItem;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.VideoUploadClientManager;
import com.cyrotec.app.plugin.common.view.TopLineMediaView;
import com.cyrotec.app.plugin.common.view.UpLoadImageVideoView;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.YMTVideoUploader;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.cyrotec.basestyle.R;
import com.google.gson.Gson;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The media upload grid uploads a picked picture; its cell offers retry, preview and delete. */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    /**
     * Each test gets a fresh temporary folder, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * A copy-on-write list, because the dispatcher adds paths on the server's threads while the
     * test thread reads them.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because tests replace the answer between uploads and the dispatcher thread reads
     * it. It defaults to a success carrying filename app/u1.jpg and width 40.
     */
    private volatile String uploadAnswer = "{\"status\":0,\"data\":{\"filename\":\"app/u1.jpg\",\"width\":40,\"height\":30}}";
    private YmtPluginActivity activity;
    private UpLoadMediaView view;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Token requests get a fixed success and are not recorded, so the uploads list
                // counts only /video/upload and /img/upload requests.
                if (request.getPath().startsWith("/uc/ucenter/tool/Ali_sts_token.json")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"AccessKeyId\":\"k\",\"AccessKeySecret\":\"s\"}}");
                }
                if (request.getPath().startsWith("/video/upload")) {
                    uploads.add(request.getPath());
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"filename\":\"app/v1.mp4\"}}");
                }
                if (request.getPath().startsWith("/img/upload")) {
                    uploads.add(request.getPath());
                    return new MockResponse().setBody(uploadAnswer);
                }
                // Every other path gets a bare status 0.
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        // Points the APIManager domain at the mock server, so requests made by the code under test
        // reach the dispatcher above.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        view = new UpLoadMediaView(activity);
        // The bucket "app" appears later as bucket=app in the upload path. The limit of 9 is what
        // pickAndUpload expects in the picker's LEFT_SIZE extra.
        view.initView(activity, new UpLoadMediaView.Builder().setBucket("app").setLimit_size(9).setSource("common"));
        activity.setContentView(view);
        // Runs work posted during setup before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View cell(int position) {
        GridView grid = view.findViewById(R.id.gv_imageviews);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is measured at 320 px wide and up to 800 px high, then laid out, so its adapter
        // creates the child cells. getChildAt returns null for a position with no cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        return grid.getChildAt(position);
    }

    private long lastTap;

    /** A tap over a second after the last one, past the double-tap guard. */
    private void tap(int position) throws InterruptedException {
        // Sleeps until at least 1050 ms have passed since the previous tap. The first tap has
        // lastTap 0, so the wait is clamped to 0. With a last tap at 1000 and a current time of
        // 1300, it sleeps 750 ms.
        Thread.sleep(Math.max(0, lastTap + 1050 - System.currentTimeMillis()));
        cell(position).performClick();
        lastTap = System.currentTimeMillis();
    }

    private VideoPicUploadEntity pickAndUpload(int answers) throws Exception {
        // A tap on the first cell of the empty grid starts the picker activity, which is read back
        // below.
        tap(0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyrotec.app.activity.MediaPickActivity", picker.getComponent().getClassName());
        // Nothing is picked yet, so all 9 places of the limit remain.
        assertEquals(9, picker.getIntExtra(UpLoadMediaView.LEFT_SIZE, 0));
        File picture = Media.jpeg(tmp.newFile(), 800, 600, false, 0);
        ArrayList<PhotoItem> pictures = new ArrayList<>();
        // PhotoItem is built from JSON with Gson. albumType 0 marks a picture here, and 1 marks a
        // video in the video tests.
        pictures.add(new Gson().fromJson("{\"path\":\"" + picture.getPath() + "\",\"albumType\":0}", PhotoItem.class));
        // Hands the picked list to the view as the picker's result would.
        view.onActivityResult(9877, Activity.RESULT_OK, new Intent().putExtra("pictures", pictures));
        // Waits until the expected number of upload requests has arrived and the first entity's
        // status has moved off 0. Later asserts expect 1 after a success and -1 after a failure.
        idleUntil(() -> uploads.size() == answers && view.getVideoPicEntities().get(0).getStatus() != 0);
        return view.getVideoPicEntities().get(0);
    }

    @Test
    public void pickedPictureUploadsAndItsCellShowsDone() throws Exception {
        VideoPicUploadEntity entity = pickAndUpload(1);
        assertEquals(1, entity.getStatus());
        // The filename and width come straight from uploadAnswer's data.
        assertEquals("app/u1.jpg", entity.getP_url());
        assertEquals(40, entity.getWidth());
        assertTrue(uploads.get(0).contains("bucket=app"));
        View done = cell(0);
        // A finished cell hides both its progress bar and its retry icon.
        assertEquals(View.GONE, done.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.fl_retry_icon).getVisibility());
    }

    @Test
    public void failedUploadShowsRetryAndRetryUploadsAgain() throws Exception {
        // A status of 1 from the server counts as a failed upload.
        uploadAnswer = "{\"status\":1}";
        VideoPicUploadEntity entity = pickAndUpload(1);
        assertEquals(-1, entity.getStatus());
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.fl_retry_icon).getVisibility());

        uploadAnswer = "{\"status\":0,\"data\":{\"filename\":\"app/u2.jpg\"}}";
        // Tapping a failed cell uploads it again. The same entity object is updated, and the
        // server has now seen two requests.
        tap(0);
        idleUntil(() -> entity.getStatus() == 1);
        assertEquals("app/u2.jpg", entity.getP_url());
        assertEquals(2, uploads.size());
    }

    @Test
    public void doneCellPreviewsAndDeletes() throws Exception {
        pickAndUpload(1);
        // Tapping a finished cell opens the preview popup, and its delete button empties the
        // entity list.
        tap(0);
        PopupWindow preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        preview.getContentView().findViewById(R.id.tv_del_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isShowing());
        assertTrue(view.getVideoPicEntities().isEmpty());
    }

    @Test
    public void pickedVideoGoesThroughTheVideoUploader() throws Exception {
        // The tap starts the picker, but that intent is not checked here.
        tap(0);
        File cover = Media.jpeg(tmp.newFile("cover.jpg"), 64, 36, false, 0);
        File video = tmp.newFile("v.mp4");
        ArrayList<PhotoItem> items = new ArrayList<>();
        // The video file is empty, and pic_local_path supplies a ready cover picture.
        items.add(new Gson().fromJson("{\"path\":\"" + video.getPath() + "\",\"pic_local_path\":\"" + cover.getPath()
                + "\",\"albumType\":1,\"duration\":5}", PhotoItem.class));
        view.onActivityResult(9877, Activity.RESULT_OK, new Intent().putExtra("pictures", items));
        idleUntil(() -> !view.getVideoPicEntities().isEmpty() && view.getVideoPicEntities().get(0).getStatus() == 1);
        VideoPicUploadEntity entity = view.getVideoPicEntities().get(0);
        assertEquals(1, entity.getStatus());
        assertEquals("app/v1.mp4", entity.getV_url());
        // The video goes to /video/upload, and the request path includes the file name.
        assertTrue(uploads.get(0).startsWith("/video/upload") && uploads.get(0).contains("v.mp4"));
        assertEquals(cover.getPath(), entity.getPic_local_path());
        // Video cells show a preview icon.
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.iv_preview_icon).getVisibility());
    }

    @Test
    public void vodClientStoresAQueuedVideoWithItsCoverAndFailsAMissingOne() throws Exception {
        File video = tmp.newFile("vod.mp4");
        Files.write(video.toPath(), "the video".getBytes());
        // Gives the shadow MediaMetadataRetriever a 64 by 36 frame at time 0 for this file, so a
        // cover can be taken from it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        List<String> events = new CopyOnWriteArrayList<>();
        VideoUploadClientManager client = new VideoUploadClientManager();
        client.init(new UpLoadMediaView.MyUploadCallBack() {
            public void initFinish() { events.add("init"); }
            public void initFail() { events.add("initFail"); }
            public void picUploadSucc(String videoPath, String picUrl) { events.add("cover " + picUrl); }
            public void picUploadFail(String videoPath) { events.add("coverFail"); }
            public void createLog(int level, String key, String message) { }
            public void onUploadSucceed(UploadFileInfo info) { events.add("stored " + info.getFilePath()); }
            public void onUploadFailed(UploadFileInfo info, String code, String message) { events.add("failed " + code); }
        });
        // Files are added only after the client reports status 1.
        idleUntil(() -> client.status == 1);
        client.addFile(video.getPath());
        // The cover is uploaded through /img/upload, so its URL comes from the default
        // uploadAnswer.
        idleUntil(() -> events.contains("cover app/u1.jpg"));
        // The failure for the missing file is asserted with no wait below, so it must be reported
        // during addFile.
        client.addFile(new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals("init", events.get(0));
        assertEquals("stored " + video.getPath(), events.get(1));
        assertEquals("cover app/u1.jpg", events.get(2));
        assertEquals("failed FileNotExist", events.get(3));
        // The stored copy lives under the activity's files directory, in vod, with a _vod.mp4
        // suffix, and keeps the original bytes.
        File[] stored = new File(activity.getFilesDir(), "vod").listFiles((dir, name) -> name.endsWith("_vod.mp4"));
        assertEquals(1, stored.length);
        assertEquals("the video", new String(Files.readAllBytes(stored[0].toPath())));
    }

    /** Added beside the first view: replacing it would detach its recycler, which needs core-ktx (not on the class path). */
    private void show(View another) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(another);
    }

    /** An UpLoadImageVideoView for the "news" bucket, shown. */
    private UpLoadImageVideoView newsView() {
        Bundle extras = new Bundle();
        extras.putString(UpLoadImageVideoView.BUCKET, "news");
        UpLoadImageVideoView older = new UpLoadImageVideoView(activity, extras);
        show(older);
        return older;
    }

    private ArrayList<PhotoItem> onePicture() throws Exception {
        ArrayList<PhotoItem> pictures = new ArrayList<>();
        // A 400 by 300 plain JPEG, wrapped as a single picked picture.
        String path = Media.jpeg(tmp.newFile(), 400, 300, false, 0).getPath();
        pictures.add(new Gson().fromJson("{\"path\":\"" + path + "\",\"albumType\":0}", PhotoItem.class));
        return pictures;
    }

    @Test
    public void olderGridsUploadAPickedPictureToo() throws Exception {
        TopLineMediaView topLine = new TopLineMediaView(activity);
        topLine.initView(activity, new TopLineMediaView.Builder().setBucket("app").setLimit_size(3));
        show(topLine);
        // This grid uploads a list it is handed directly, with no picker result involved.
        topLine.addVideoImageList(onePicture());
        idleUntil(() -> !topLine.getUpLoadEntities().isEmpty() && topLine.getUpLoadEntities().get(0).getStatus() == 1);
        assertEquals("app/u1.jpg", topLine.getUpLoadEntities().get(0).getP_url());

        UpLoadImageVideoView older = newsView();
        older.onActivityResult(9877, Activity.RESULT_OK, new Intent().putExtra("pictures", onePicture()));
        idleUntil(() -> !older.getUpLoadEntities().isEmpty() && older.getUpLoadEntities().get(0).getStatus() == 1);
        // Request 0 came from the TopLine grid, so request 1 is the older grid's, sent to its news
        // bucket.
        assertTrue(uploads.get(1).contains("bucket=news"));
    }

    @Test
    public void samePictureTwiceRetriedUploadsBothEntries() throws Exception {
        UpLoadImageVideoView older = newsView();
        String path = onePicture().get(0).getPath();
        List<VideoPicUploadEntity> failed = new ArrayList<>();
        // Two failed entries share one local path, to check that the retry does not merge them.
        for (int i = 0; i < 2; i++) {
            VideoPicUploadEntity entity = new VideoPicUploadEntity();
            entity.setPre_url(path);
            entity.setStatus(-1);
            failed.add(entity);
        }
        older.setVideoPicEntities(failed);
        // The batch retry must send one request per entry, which makes two uploads, and mark both
        // as done.
        older.isBatchRetry();
        idleUntil(() -> uploads.size() == 2 && older.isCompleteUpLoad());
        assertEquals(1, failed.get(0).getStatus());
        assertEquals(1, failed.get(1).getStatus());
    }

    @Test
    public void cameraResultWithoutAPictureClosesTheDialog() throws Exception {
        UpLoadImageVideoView older = newsView();
        // A camera result that names no real picture must still clear the shared progress dialog
        // and add no entry.
        older.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("output", "none"));
        idleUntil(() -> DialogHelper.mProgressDialog == null);
        assertNull(DialogHelper.mProgressDialog);
        assertTrue(older.getVideoPicEntities().isEmpty());
    }

    @Test
    public void pickKeptForLaterClosesTheDialogAndSurvivesARemoval() throws Exception {
        // With this flag set, the picked video is kept as an entry without being uploaded.
        view.setUploadVideo(true);
        tap(0);
        File video = tmp.newFile("kept.mp4");
        ArrayList<PhotoItem> items = new ArrayList<>();
        items.add(new Gson().fromJson("{\"path\":\"" + video.getPath() + "\",\"albumType\":1,\"duration\":5}", PhotoItem.class));
        view.onActivityResult(9877, Activity.RESULT_OK, new Intent().putExtra("pictures", items));
        idleUntil(() -> !view.getVideoPicEntities().isEmpty());
        assertNull(DialogHelper.mProgressDialog);

        // A removal broadcast for an unrelated recorded file leaves the kept entry in place.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UpLoadMediaView.INTENT_REMOVED_RECORDED)
                .putExtra("videoPreviewFilePath", new File(tmp.getRoot(), "recorded.mp4").getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getVideoPicEntities().size());
        assertTrue(uploads.isEmpty());
    }

    @Test
    public void horizontalStyleListsTheEntriesInAStrip() throws Exception {
        UpLoadMediaView strip = new UpLoadMediaView(activity);
        // The horizontal style shows a RecyclerView strip instead of the grid.
        strip.initView(activity, new UpLoadMediaView.Builder().setBucket("app").setLimit_size(9).setList_style(UpLoadMediaView.LIST_STYLE_HORIZONTAL));
        show(strip);
        strip.onActivityResult(9877, Activity.RESULT_OK, new Intent().putExtra("pictures", onePicture()));
        idleUntil(() -> !strip.getVideoPicEntities().isEmpty() && strip.getVideoPicEntities().get(0).getStatus() == 1);
        RecyclerView list = strip.findViewById(R.id.rv_horizontal_style);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.gv_imageviews).getVisibility());
        // One picked entry gives an adapter count of 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewAllowedSizeReachesTheGrid() {
        UpLoadImageVideoView older = newsView();
        List<VideoPicUploadEntity> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VideoPicUploadEntity entity = new VideoPicUploadEntity();
            entity.setPre_url("http://127.0.0.1/news/p" + i + ".jpg");
            entity.setUrl_type(VideoPicUploadEntity.NETWORK_TYPE);
            entity.setStatus(1);
            shown.add(entity);
        }
        older.setVideoPicEntities(shown);
        // With the limit equal to the two network entries shown, the grid adapter counts exactly
        // those two.
        older.setAllowedSize(2);
        GridView grid = older.findViewById(R.id.gv_imageviews);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aRecordedVideoReachesATopLineGridMadeWithoutABuilder() throws Exception {
        TopLineMediaView topLine = new TopLineMediaView(activity);
        // A null builder must still leave the view able to take a recorded video.
        topLine.initView(activity, null);
        String clip = tmp.newFile("clip.mp4").getPath();
        // The synchronous send delivers the broadcast before the asserts run, through the
        // support-library LocalBroadcastManager.
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(TopLineMediaView.INTENT_VIDEO_RECORDER_DONE).putExtra("videoPreviewFilePath", clip).putExtra("videoFilePath", clip));
        assertEquals(1, topLine.getVideoPicEntities().size());
        assertEquals(clip, topLine.getVideoPicEntities().get(0).getV_url());
        // Unregisters the receiver so it does not outlive the test.
        topLine.unRegisterReceiver();
    }

    @Test
    public void oneVideoUploaderRunsAllThreeQueuedVideosThroughTheSecondStrategy() throws Exception {
        // A replacement dispatcher. Signature requests get s1, video uploads succeed, and nothing
        // is recorded in uploads.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/uc/ucenter/dynamic/app_video_sign.json")) {
                    return new MockResponse().setBody("{\"status\":0,\"signature\":\"s1\"}");
                }
                if (request.getPath().startsWith("/video/upload")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"filename\":\"app/v1.mp4\"}}");
                }
                return new MockResponse().setBody(uploadAnswer);
            }
        });
        File cover = Media.jpeg(tmp.newFile("tx_cover.jpg"), 64, 36, false, 0);
        List<String> ended = new CopyOnWriteArrayList<>();
        IVideoUploaderCallback callback = new IVideoUploaderCallback() {
            public void callBGMVideoUploaderUIChanged() { }
            public void callUploaderStart() { }
            public void callUploaderFailure(int code, String content, String path) { ended.add("failed " + path); }
            public void callUploaderCompleted() { }
            // Records each success by the entity's local path, so it can be matched against the
            // expected list below.
            public void callUploaderSuccess(com.cyrotec.app.sdk.media.uploader.ymtinternal.entity.UploadFileInfo info, VideoPicUploadEntity entity) {
                ended.add("stored " + entity.getPre_url());
            }
            public void callRequestSignatureFailure(VideoPicUploadEntity entity) { ended.add("no signature"); }
            // Returns null, so the uploader gets no entity back from the callback.
            public VideoPicUploadEntity getVpeEntity(String path, long time) { return null; }
            public void updateUploaderSuccessUI() { }
        };
        YMTVideoUploader uploader = new YMTVideoUploader();
        List<String> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoPicUploadEntity entity = new VideoPicUploadEntity();
            entity.setPre_url(tmp.newFile("tx" + i + ".mp4").getPath());
            entity.setPic_local_path(cover.getPath());
            videos.add("stored " + entity.getPre_url());
            // All three uploads are queued on one uploader with strategy 2 before any has
            // finished.
            uploader.upload(MediaVideoUploader.newBuilder().setVideoPicUploadEntity(entity).setBucket("app")
                    .setVideoUploaderStrategy(2).build(), callback);
        }
        idleUntil(() -> ended.size() == 3);
        assertEquals(3, ended.size());
        // Every video must have ended as stored, not failed or unsigned, in any order.
        assertTrue(ended.containsAll(videos));
    }
}
