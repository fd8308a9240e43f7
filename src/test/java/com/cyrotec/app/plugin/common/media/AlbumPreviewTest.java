/*
 * Exercises the big-image and video preview. CheckBigImageVideoView pages through image and video
 * entries in a ViewPager and keeps a "current/total" index. It shows or hides the owner name, the
 * follow button, the content, the location and the download icon according to the setUpView
 * arguments and the logged-in user. It starts video pages playing and releases the player on
 * pause. The tests also drive ZoomImageView's fit scale, pinch zoom and delayed tap directly with
 * synthetic multi-touch events. Finally, they check that the big-picture popup and dialog show a
 * local JPEG and report delete and set-first choices back through their listeners. Each test gets
 * a fresh activity with the preview as its content.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.cyrotec.app.lib.view.JCMediaManager;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.view.ShowBigBitmapDialog;
import com.cyrotec.app.plugin.common.view.ShowBigBitmapPopPublish;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.lib.view.JCVideoPlayer;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.view.CheckBigImageVideoView;
import com.cyrotec.app.plugin.common.view.ZoomImageView;
import com.cyrotec.basestyle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The big-image/video preview pages through PhotoAlbumFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {
    /**
     * Holds the video and image files that each test writes; the folder is removed after every
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Serves the remote image bytes. It is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private YmtPluginActivity activity;
    private CheckBigImageVideoView preview;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        preview = new CheckBigImageVideoView(activity);
        // The preview is made the activity's content so that it gets measured and laid out. page()
        // depends on that, because it finds pages by their left edge.
        activity.setContentView(preview);
    }

    @After
    public void tearDown() throws Exception {
        // ownerRowAndDownloadFollowTheirRules logs in as uid 12. Logging out keeps that login in
        // the UserInfoManager singleton from reaching other tests.
        UserInfoManager.getInstance().logout();
        server.shutdown();
    }

    /**
     * Builds a preview entry from a picture URL and a video URL. In these tests an empty video URL
     * gives an image page, whose player stays GONE.
     */
    static VideoPicPreviewEntity entity(String preUrl, String videoUrl) {
        VideoPicPreviewEntity entity = new VideoPicPreviewEntity();
        entity.setPre_url(preUrl);
        entity.setV_url(videoUrl);
        return entity;
    }

    /**
     * The pager's children are not kept in page order, so a page is found by its left edge. For
     * example, with a pager 200 wide, page 1 is the child whose left is 200. If no such page has
     * been laid out, this throws.
     */
    private View page(int index) {
        ViewPager pager = preview.findViewById(R.id.vp_photo_album);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == index * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void imageThenVideoOpenInAlbumPages() throws Exception {
        // One 40 × 30 PNG is queued for the single image request.
        server.enqueue(new MockResponse().setBody(Media.pngBody(40, 30)));
        String image = server.url("/a/p.png").toString();
        File video = tmp.newFile("v.mp4");
        // Registers a 5000 ms duration with no preparation delay for this path, so the shadow
        // media player can prepare and play the empty file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        preview.setUpView(Arrays.asList(entity(image, ""), entity("file://" + Media.file(tmp.getRoot(), "t.png", Media.png(8, 6)), video.getPath())),
                "Owner", "12", false, "content", "place", 0, true);
        // Running the main looper lets the pager create and lay out its pages before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView index = preview.findViewById(R.id.tv_photo_album_index);
        assertEquals("1/2", index.getText().toString());
        View imagePage = page(0);
        ZoomImageView zoom = imagePage.findViewById(R.id.ziv_image);
        // The image arrives on another thread, so the test waits until the page hides its progress
        // view.
        idleUntil(() -> imagePage.findViewById(R.id.pv_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, imagePage.findViewById(R.id.pv_progress).getVisibility());
        assertNotNull(zoom.getDrawable());
        assertEquals(View.GONE, imagePage.findViewById(R.id.videoplayer).getVisibility());
        // The image page shows the download icon because the last setUpView argument is true.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_download).getVisibility());

        ((ViewPager) preview.findViewById(R.id.vp_photo_album)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", index.getText().toString());
        // The same flag is set, yet the icon hides on a video page.
        assertEquals(View.GONE, preview.findViewById(R.id.iv_download).getVisibility());
        JCVideoPlayerStandard player = page(1).findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video.getPath(), player.url);
        // Playback starts only after the asynchronous prepare, so the test waits for the PLAYING
        // state.
        idleUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        assertEquals(View.INVISIBLE, player.thumbImageView.getVisibility());
    }

    @Test
    public void ownerRowAndDownloadFollowTheirRules() {
        SmsVerifyApi.SmsVerifyResponse login = new SmsVerifyApi.SmsVerifyResponse();
        login.uid = 12;
        login.customer_id = 120;
        UserInfoManager.getInstance().updateLoginInfo(login);
        TextView name = preview.findViewById(R.id.tv_name);
        TextView focus = preview.findViewById(R.id.tv_focus);
        List<VideoPicPreviewEntity> one = Arrays.asList(entity("http://img.example/a.jpg", ""));
        // The 12-letter name is cut to its first 10 letters plus "...". The owner "34" is another
        // user, so the follow button shows. Null content and location hide their rows, and a final
        // false hides download.
        preview.setUpView(one, "ABCDEFGHIJKL", "34", false, null, null, 0, false);
        assertEquals("ABCDEFGHIJ...", name.getText().toString());
        assertEquals("+关注", focus.getText().toString());
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_photo_album_content).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_photo_album_location).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.iv_download).getVisibility());

        // A true fourth argument hides the follow button even for another user's post.
        preview.setUpView(one, "Owner", "34", true, "c", "l", 0, true);
        assertEquals(View.GONE, focus.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_download).getVisibility());
        // The owner id equals the logged-in uid 12, so there is no follow button.
        preview.setUpView(one, "Owner", "12", false, "c", "l", 0, true);
        assertEquals(View.GONE, focus.getVisibility());
        // A null name hides both the name row and the follow button.
        preview.setUpView(one, null, "34", false, "c", "l", 0, true);
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, focus.getVisibility());
    }

    @Test
    public void pausingTheVideoPageReleasesThePlayerAndStartingPlaysAgain() throws Exception {
        File video = tmp.newFile("w.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        preview.setUpView(Arrays.asList(entity("", video.getPath())), "Owner", "34", false, null, null, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        JCVideoPlayerStandard player = page(0).findViewById(R.id.videoplayer);
        idleUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // Pausing returns the player to NORMAL and leaves JCMediaManager with no media player.
        preview.onPauseVideo();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        assertEquals(null, JCMediaManager.instance().mediaPlayer);
        preview.onStartVideo();
        idleUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // Releases the shared player so the playing video does not carry into the next test.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Builds one event from flat x, y pairs: the pair count is the pointer count, and pointer ids
     * run 0, 1, and so on. For example, (50, 100, 150, 100) gives pointer 0 at (50, 100) and
     * pointer 1 at (150, 100).
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state 0, button state 0, precisions 1, device 0, edge
        // flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void layOut(View view) {
        // Measures and lays the view out at exactly 200 × 200, since the fit scale is computed
        // against the laid-out size.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    /**
     * Reads only the horizontal scale from the image matrix, which is enough for the uniform
     * scales asserted here.
     */
    private static float scale(ZoomImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void zoomImageFitsPinchesAndReportsATap() {
        ZoomImageView zoom = new ZoomImageView(activity);
        zoom.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        layOut(zoom);
        // A 100 × 50 bitmap fitted into 200 wide gives 200 / 100 = 2.
        assertEquals(2f, scale(zoom), 0.001);
        List<View> taps = new ArrayList<>();
        zoom.setOnClickListener(taps::add);

        zoom.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
        // The second finger goes down at index 1, which is packed into the action's pointer-index
        // bits.
        zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 100, 175, 100));
        // The fingers move from 100 apart to 150 apart, a ratio of 1.5, so the scale becomes 2 ×
        // 1.5 = 3.
        assertEquals(3f, scale(zoom), 0.001);
        zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 25, 100, 175, 100));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_UP, 25, 100));
        // A pinch must not be reported as a click.
        assertTrue(taps.isEmpty());

        zoom.requestLayout();
        layOut(zoom);
        // A new layout restores the fit scale of 2.
        assertEquals(2f, scale(zoom), 0.001);
        zoom.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 60));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_UP, 60, 60));
        // The tap only reaches the click listener after the clock moves on, so 400 ms are run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList((View) zoom), taps);
    }

    @Test
    public void bigPicturePopupsShowALocalFileAndOfferDeleteAndSetFirst() throws Exception {
        // Writes a 300 × 200 JPEG to show in the popups.
        String picture = Media.jpeg(tmp.newFile("big.jpg"), 300, 200, false, 0).getPath();
        List<String> calls = new ArrayList<>();
        // Without a listener, the popup hides the delete row, and tapping the picture closes it.
        ShowBigBitmapPopPublish plain = new ShowBigBitmapPopPublish(picture, 0, null, activity);
        plain.show(preview);
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(((ImageView) window.getContentView().findViewById(R.id.iv_big_bitmap)).getDrawable());
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.ll_del_pic).getVisibility());
        window.getContentView().findViewById(R.id.iv_big_bitmap).performClick();
        assertFalse(window.isShowing());

        // Position 2 is opened with set-first allowed. Clicking set first must call only
        // onSetFirst(2), not refreshGv.
        new ShowUploadBitmapPopPublish(picture, 2, new ShowUploadBitmapPopPublish.RefreshGvListener() {
            public void refreshGv(int position) { calls.add("delete " + position); }
            public boolean supportSetFirst() { return true; }
            public void onSetFirst(int position) { calls.add("first " + position); }
            public void retry(com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity entity) { }
        }, activity).show(preview);
        window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView first = window.getContentView().findViewById(R.id.tv_set_first_image);
        assertEquals("设置为首图", first.getText().toString());
        // After the click the label reads "首图" and the popup is closed.
        first.performClick();
        assertEquals("首图", first.getText().toString());
        assertFalse(window.isShowing());
        assertEquals(Arrays.asList("first 2"), calls);
    }

    @Test
    public void aPictureWiderThanTheViewKeepsItsPinchZoomWhenTheFingersLift() {
        ZoomImageView zoom = new ZoomImageView(activity);
        zoom.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        layOut(zoom);
        // A 400 × 200 bitmap in a view 200 wide fits at 200 / 400 = 0.5.
        assertEquals(0.5f, scale(zoom), 0.001);

        zoom.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 100, 175, 100));
        // The second identical move leaves the same spread, 150 / 100 = 1.5, so the scale ends at
        // 0.5 × 1.5 = 0.75. Lifting the fingers does not reset it.
        zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 100, 175, 100));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 25, 100, 175, 100));
        assertEquals(0.75f, scale(zoom), 0.001);
    }

    @Test
    public void aBigPictureDialogWithoutAContextShowsOverTheFrontScreen() throws Exception {
        String picture = Media.jpeg(tmp.newFile("dialog.jpg"), 300, 200, false, 0).getPath();
        List<Integer> deleted = new ArrayList<>();
        // No context is passed, so the window token the assertion checks has to come from the
        // screen in front.
        ShowBigBitmapDialog dialog = new ShowBigBitmapDialog(picture, 1, new ShowBigBitmapDialog.RefreshGvListener() {
            public void refreshGv(int position) { deleted.add(position); }
            public void retry(VideoPicPreviewEntity entity) { }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getWindow().getAttributes().token);
        // With a listener the delete row shows. Deleting closes the dialog and reports position 1.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_del_pic).getVisibility());
        dialog.findViewById(R.id.tv_del_img).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1), deleted);

        // The one-argument dialog, with no listener, still gets a window token.
        ShowBigBitmapDialog plain = new ShowBigBitmapDialog(picture);
        plain.show();
        assertNotNull(plain.getWindow().getAttributes().token);
        plain.dismiss();
    }
}
