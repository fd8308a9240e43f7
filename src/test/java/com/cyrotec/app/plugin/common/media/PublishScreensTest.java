/*
 * Robolectric tests of three fragment screens for publishing and uploading pictures. The tests use
 * a MockWebServer that records /img/upload paths and returns the current answer. Each screen is
 * opened with its getBundle2Me arguments and fed a picked picture through onActivityResult with
 * request code 2222. The tests then wait with idleUntil and check file names, statuses, toasts,
 * grid cells, retry taps and preview deletes. setUp clears the shared SavedPicPath store before
 * each test.
 */
package com.cyrotec.app.plugin.common.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.PhotoItem;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.fragment.PublishImageVideoFragment;
import com.cyrotec.app.plugin.common.fragment.UpLoadImageVideoFragment;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The three publish/upload screens take picked pictures, upload them and offer retry, preview and delete. */
@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because tests switch it between a failure and a success while the server thread
     * reads it.
     */
    private volatile String answer = "{\"status\":0,\"data\":{\"filename\":\"app/p1.jpg\"}}";
    private YmtPluginActivity activity;
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        // the shared picture store starts empty, as in a new process (earlier tests' uploads stay in it)
        SavedPicPath.getInstance().setSavedPic(null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/img/upload")) {
                    uploads.add(request.getPath());
                    return new MockResponse().setBody(answer);
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Arguments are set before the fragment is added. commitNow runs the transaction
     * synchronously, and the idle then runs any work the fragment posted.
     */
    private <F extends Fragment> F open(F fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private Intent picked() throws Exception {
        ArrayList<PhotoItem> pictures = new ArrayList<>();
        // An 800 by 600 plain JPEG, sent in the "pictures" extra as the picker would send it.
        String path = Media.jpeg(tmp.newFile(), 800, 600, false, 0).getPath();
        pictures.add(new Gson().fromJson("{\"path\":\"" + path + "\",\"albumType\":0}", PhotoItem.class));
        return new Intent().putExtra("pictures", pictures);
    }

    private View cell(Fragment fragment, int position) {
        GridView grid = fragment.getView().findViewById(R.id.gv_imageviews);
        // Measures at 320 px wide and up to 800 px high, then lays out, so the grid creates its
        // cells. Unlike the grid helper in the other test, this one does not idle the looper
        // first.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        return grid.getChildAt(position);
    }

    /** A tap over a second after the last one, past the double-tap guard. */
    private void tap(Fragment fragment, int position) throws InterruptedException {
        // Waits until 1050 ms have passed since the last tap, and not at all on the first tap.
        Thread.sleep(Math.max(0, lastTap + 1050 - System.currentTimeMillis()));
        cell(fragment, position).performClick();
        lastTap = System.currentTimeMillis();
    }

    @Test
    public void publishScreenUploadsPicksThenRetriesPreviewsAndDeletes() throws Exception {
        PublishImageVideoFragment screen = open(new PublishImageVideoFragment(), PublishImageVideoFragment.getBundle2Me(activity, 9, true, false, true));
        // The first upload fails, so the screen shows a toast and a retry icon.
        answer = "{\"status\":1}";
        screen.onActivityResult(2222, Activity.RESULT_OK, picked());
        idleUntil(() -> uploads.size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cell(screen, 0).findViewById(R.id.fl_retry_icon).getVisibility());
        // confirm still returns true while the only upload has failed, and no file name is listed.
        assertTrue(screen.confirm());
        assertTrue(screen.getFileNameList().isEmpty());

        answer = "{\"status\":0,\"data\":{\"filename\":\"app/p1.jpg\"}}";
        // A tap on the failed cell retries it, this time against the success answer.
        tap(screen, 0);
        idleUntil(() -> !screen.getFileNameList().isEmpty());
        assertEquals("app/p1.jpg", screen.getFileNameList().get(0).getFilename());

        // A tap on the uploaded cell opens the preview, and its delete button clears the file
        // list.
        tap(screen, 0);
        PopupWindow preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        preview.getContentView().findViewById(R.id.tv_del_img).performClick();
        assertFalse(preview.isShowing());
        assertTrue(screen.getFileNameList().isEmpty());
    }

    @Test
    public void uploadScreenUploadsToItsBucketAndReports() throws Exception {
        Bundle arguments = UpLoadImageVideoFragment.getBundle2Me(activity, 4, true, false, true);
        // The bucket argument shows up as bucket=avatar in the upload request.
        arguments.putString(UpLoadImageVideoFragment.BUCKET, "avatar");
        UpLoadImageVideoFragment screen = open(new UpLoadImageVideoFragment(), arguments);
        List<Boolean> reports = new ArrayList<>();
        // Records the completion flag of each report from the screen.
        screen.setUploadFileCallback((complete, entities) -> reports.add(complete));
        screen.onActivityResult(2222, Activity.RESULT_OK, picked());
        idleUntil(() -> screen.isCompleteUpLoad() && !screen.getUpLoadEntities().isEmpty());
        VideoPicUploadEntity entity = screen.getUpLoadEntities().get(0);
        assertEquals(1, entity.getStatus());
        assertTrue(uploads.get(0).contains("bucket=avatar"));
        assertTrue(screen.isSuccessUpLoad());
        assertTrue(reports.contains(true));

        // Cell 1, after the single entry, opens the dialog for choosing how to take a picture.
        tap(screen, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseTakePictureMethodDialogNewStyle);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(screen, 0);
        PopupWindow preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
        preview.getContentView().findViewById(R.id.tv_del_img).performClick();
        assertTrue(screen.getUpLoadEntities().isEmpty());
    }

    @Test
    public void screensShowTheirGridAgainWhenTheirViewIsRebuilt() {
        Bundle upload = UpLoadImageVideoFragment.getBundle2Me(activity, 4, true, false, true);
        upload.putString(UpLoadImageVideoFragment.BUCKET, "avatar");
        Fragment[] screens = {
                open(new PublishImageFragment(), PublishImageFragment.getBundle2Me(activity, 5, true, false, true)),
                open(new PublishImageVideoFragment(), PublishImageVideoFragment.getBundle2Me(activity, 9, true, false, true)),
                open(new UpLoadImageVideoFragment(), upload)};
        for (Fragment screen : screens) {
            // Detaching and reattaching rebuilds the fragment's view, and the grid must have a
            // first cell again.
            activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
            assertTrue(screen.getClass().getSimpleName(), cell(screen, 0) != null);
        }
    }

    @Test
    public void picturesScreenUploadsAndConfirms() throws Exception {
        PublishImageFragment screen = open(new PublishImageFragment(), PublishImageFragment.getBundle2Me(activity, 5, true, false, true));
        screen.onActivityResult(2222, Activity.RESULT_OK, picked());
        // Waits until confirm returns true after the one upload.
        idleUntil(() -> uploads.size() == 1 && screen.confirm());
        assertEquals("app/p1.jpg", screen.getFileNameList().get(0).getFilename());
        assertEquals(1, screen.getStringListFileName().size());
    }
}
