/*
 * Robolectric tests of the media SDK's video playback. The player factory and the screen factory
 * each hand back the JC-based implementation: the player is driven through play, pause, mute and
 * destroy, and the fragment through autoplay and removal. The plug-in's VideoPlayerManager
 * singleton is driven through play, seek, replay, release and a failing start. VideoCacheManager
 * downloads from a local MockWebServer before its autoplay callback fires. setUp registers the
 * empty temporary clip with the shadow media player so it can be prepared, and tearDown calls
 * JCVideoPlayer.releaseAllVideos after every test.
 */
package com.cyrotec.app.sdk.media;

import static com.cyrotec.app.plugin.common.media.Media.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.cyrotec.app.lib.view.JCMediaManager;
import com.cyrotec.app.lib.view.JCVideoPlayer;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.manager.VideoCacheManager;
import com.cyrotec.app.plugin.common.manager.VideoPlayerManager;
import com.cyrotec.app.plugin.common.media.Media;
import com.cyrotec.app.sdk.media.R;
import com.cyrotec.app.sdk.media.video.VideoPlayerFactory;
import com.cyrotec.app.sdk.media.video.VideoPlayerFragmentFactory;
import com.cyrotec.app.sdk.media.video.fragment.AbsPlayerFragment;
import com.cyrotec.app.sdk.media.video.fragment.jc.JcVideoFragment;
import com.cyrotec.app.sdk.media.video.player.AbstractPlayer;
import com.cyrotec.app.sdk.media.video.player.jc.JcVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The video player and its screen fall back to the JC player; the plug-in's cache and player helpers. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * A fresh folder for each test holds the empty clip.mp4, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private YmtPluginActivity activity;
    /**
     * Path of the empty clip file; its playback length comes from the shadow media info, not from
     * its bytes.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host views and
        // fragments.
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        video = tmp.newFile("clip.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @After
    public void tearDown() {
        JCVideoPlayer.releaseAllVideos();
    }

    @Test
    public void playerFallsBackToJcAndPlaysALocalFile() throws Exception {
        AbstractPlayer player = VideoPlayerFactory.createVideoPlayer(activity);
        assertTrue(player instanceof JcVideoPlayer);
        // setContentView accepts the player because it is a View, which puts it in the activity's
        // layout before playback starts.
        activity.setContentView(player);
        player.setVideoURI(Uri.fromFile(new File(video)));
        player.start();
        // start() does not guarantee that playback has begun, so the test waits on getPlayStatus
        // before asserting.
        idleUntil(player::getPlayStatus);
        assertTrue(player.getPlayStatus());
        // 4000 is the duration registered in setUp.
        assertEquals(4000, player.getDuration());

        // A click while playing pauses at once; the second click, after muting, resumes
        // asynchronously and needs another wait.
        player.onClickPlay();
        assertFalse(player.getPlayStatus());
        player.setMute(true);
        player.onClickPlay();
        idleUntil(player::getPlayStatus);
        assertTrue(player.getPlayStatus());
        player.onDestroy();
        // JCMediaManager.instance() is shared, so this checks that destroying the player released
        // the shared MediaPlayer and not only the view.
        assertEquals(null, JCMediaManager.instance().mediaPlayer);
        assertEquals(0, player.getDuration());
    }

    @Test
    public void screenFallsBackToJcFragmentThatAutoplays() throws Exception {
        AbsPlayerFragment fragment = VideoPlayerFragmentFactory.createVideoFragment();
        assertTrue(fragment instanceof JcVideoFragment);
        // The bundle carries the clip path, which the fragment's JC view later reports as its url.
        fragment.setArguments(AbsPlayerFragment.getBundle(video, ""));
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        JCVideoPlayerStandard view = fragment.getView().findViewById(R.id.videoplayer);
        assertEquals(video, view.url);
        // No play call is made: the fragment starts playback by itself, and the test waits for the
        // view to reach CURRENT_STATE_PLAYING.
        idleUntil(() -> view.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(4000, fragment.getDuration());

        // Removing the fragment alone must stop playback; the view falling back to
        // CURRENT_STATE_NORMAL is the evidence.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, view.currentState);
    }

    @Test
    public void pluginPlayerManagerPlaysReplaysAndReportsFailure() throws Exception {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(video);
        // getInstance is called at every step, so each call acts on the one shared manager and the
        // MediaPlayer set here.
        VideoPlayerManager.getInstance().setMediaPlayer(mediaPlayer);
        VideoPlayerManager.getInstance().playVideo();
        // playVideo starts playback synchronously, so isPlaying is checked without idling.
        assertTrue(mediaPlayer.isPlaying());
        // The seek to 1000 ms only shows in getCurrentPosition after the main looper is idled;
        // replayVideo is checked the same way and must go back to 0.
        VideoPlayerManager.getInstance().continuePlayingVideo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, mediaPlayer.getCurrentPosition());
        VideoPlayerManager.getInstance().replayVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mediaPlayer.getCurrentPosition());
        VideoPlayerManager.getInstance().releaseMediaPlayer();
        // Calling playVideo after release must not throw; nothing is asserted, so only the absence
        // of an exception is tested.
        VideoPlayerManager.getInstance().playVideo();

        // A MediaPlayer given no data source makes playVideo fail, and the manager reports this
        // through the video_playing_failed toast, compared by its text.
        MediaPlayer broken = new MediaPlayer();
        VideoPlayerManager.getInstance().setMediaPlayer(broken);
        VideoPlayerManager.getInstance().playVideo();
        assertEquals(activity.getString(R.string.video_playing_failed), ShadowToast.getTextOfLatestToast());
        VideoPlayerManager.getInstance().releaseMediaPlayer();
    }

    @Test
    public void cacheDownloadsVideosThenStartsAutoplay() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body "video-bytes" is 11 bytes, and it is served once.
        server.enqueue(new MockResponse().setBody("video-bytes"));
        server.start();
        try {
            // System.nanoTime makes the file name unique per run, so an earlier run's cached file
            // cannot satisfy the checks without a request.
            String url = server.url("/v/cached-" + System.nanoTime() + ".mp4").toString();
            List<ArrayList<String>> played = new ArrayList<>();
            ArrayList<String> urls = new ArrayList<>(Collections.singletonList(url));
            // The callback is registered before the download starts; played::add records each list
            // of local paths that the cache hands back.
            VideoCacheManager.getInstance().setAutoPlayVideoUI(played::add, urls);
            VideoCacheManager.getInstance().addVideoToCache(urls);
            // Checked straight after queuing, without waiting for the download.
            assertTrue(VideoCacheManager.getInstance().isVideoFileToCache(url));
            idleUntil(() -> !played.isEmpty());
            File local = VideoCacheManager.getInstance().getCachedVideoLocalFile(url);
            // The callback gets the URL list rewritten to local cached paths, here a single entry.
            assertEquals(Collections.singletonList(local.getPath()), played.get(0));
            // 11 is the length of "video-bytes", so the whole body was written, and a request
            // count of 1 shows a single download.
            assertEquals(11, local.length());
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
