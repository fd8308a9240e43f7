/*
 * An abstract video view that drives the shared JCMediaManager player. The static current field
 * names the one view the manager reports to; startVideo claims it after releaseAllVideos resets
 * the previous owner. Each start adds a new TextureView, and once its surface is ready
 * setVideoSurface hands it to the manager and releases the old Surface. Every state change goes
 * through setState, which stops or restarts a 300 ms progress loop on the main thread and sets the
 * bottom bar's visibility. Subclasses supply the layout and may extend setState and
 * setProgressAndText.
 */
package com.cyrotec.app.lib.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A video view over the shared MediaPlayer of JCMediaManager: one player plays at a time.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    /** The player that JCMediaManager plays for, if any. */
    static JCVideoPlayer current;

    /** The Surface handed to JCMediaManager, if any. */
    private static Surface videoSurface;

    /**
     * Holds one of the CURRENT_STATE_ constants; change it through setState so the progress loop
     * and the bottom bar stay in step.
     */
    public int currentState = CURRENT_STATE_NORMAL;
    /**
     * Kept empty rather than null; setUp maps a null url to the empty string, so the isEmpty
     * checks work.
     */
    public String url = "";
    public int currentScreen;

    public ImageView startButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup bottomContainer;

    protected boolean autoPlay;
    protected boolean silence;
    protected boolean showLayoutBottom = true;

    /**
     * Bound to the main looper, so the progress loop updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop reposts itself only while playing, so any other state ends it.
            if (currentState == CURRENT_STATE_PLAYING) {
                int duration = getDuration();
                int position = getCurrentPositionWhenPlaying();
                // Example: position 45000 ms of 180000 ms gives 45000*100/180000 = 25; a zero
                // duration gives 0 instead of dividing by zero.
                setProgressAndText(duration > 0 ? position * 100 / duration : 0, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated in the base constructor from the subclass's getLayoutId, before any subclass
        // field is assigned.
        inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    public abstract int getLayoutId();

    /**
     * objects[0], if any, is the title.
     */
    public void setUp(String url, int screen, Object... objects) {
        // Only a view that already owns the player stops playback before it takes new data;
        // another view's playback is left alone.
        if (current == this) {
            releaseAllVideos();
        }
        this.url = url == null ? "" : url;
        this.currentScreen = screen;
        setState(CURRENT_STATE_NORMAL);
        // Starts at once only when attached; otherwise onAttachedToWindow starts it later.
        if (autoPlay && isAttachedToWindow()) {
            startVideo();
        }
    }

    /**
     * Resumes this player when it is paused, else prepares its url from the start.
     */
    public void startVideo() {
        // Resumes only if this view still owns the player, is paused and the player exists;
        // otherwise playback restarts from the beginning below.
        if (current == this && currentState == CURRENT_STATE_PAUSE && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
            return;
        }
        // Resets whichever view owned the player, this one included, before claiming it.
        releaseAllVideos();
        if (TextUtils.isEmpty(url)) {
            // With no url, shows the error state without claiming current.
            setState(CURRENT_STATE_ERROR);
            return;
        }
        // Claimed before prepare, so manager callbacks, including an onError raised inside prepare
        // itself, reach this view.
        current = this;
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        // Index 0 puts the video under the container's other children; its surface may become
        // ready after prepare has begun, and JCMediaManager.setSurface covers that case.
        textureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setState(CURRENT_STATE_PREPARING);
        JCMediaManager.instance().prepare(url);
    }

    public static void releaseAllVideos() {
        // Copied and cleared first, so the old view no longer counts as owner when it is reset
        // below.
        JCVideoPlayer player = current;
        current = null;
        JCMediaManager.instance().release();
        // Drops and releases the stored Surface, since the TextureView it came from is removed
        // next.
        setVideoSurface(null);
        if (player != null) {
            player.removeTextureView();
            player.setState(CURRENT_STATE_NORMAL);
        }
    }

    void onPrepared() {
        // Applies the silence flag stored by setSilencePattern or setVolume now that the player
        // exists.
        setVolume(silence);
        setState(CURRENT_STATE_PLAYING);
    }

    void onAutoCompletion() {
        // Runs before the state change, while getDuration still sees PLAYING; the position text
        // shows the full duration, not the player's position.
        setProgressAndText(100, getDuration(), getDuration());
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    void onError(int what, int extra) {
        // The codes are ignored; by now the manager has already released the player.
        setState(CURRENT_STATE_ERROR);
    }

    void onBufferProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    protected void setState(int state) {
        currentState = state;
        // Every state change cancels a pending tick, so at most one progress loop runs.
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            // Resetting to NORMAL zeroes the bar and shows 00:00 for both times.
            setProgressAndText(0, 0, 0);
        }
        if (bottomContainer != null) {
            // The bar is hidden in NORMAL and whenever showLayoutBottom is off.
            bottomContainer.setVisibility(showLayoutBottom && state != CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
        }
    }

    protected void setProgressAndText(int progress, int position, int duration) {
        progressBar.setProgress(progress);
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(duration));
    }

    private static void setVideoSurface(Surface surface) {
        // The old Surface is released only after the manager has switched to the new one, so the
        // player never holds a released Surface.
        Surface old = videoSurface;
        videoSurface = surface;
        JCMediaManager.instance().setSurface(surface);
        if (old != null) {
            old.release();
        }
    }

    private void removeTextureView() {
        // Walks backwards so that removeViewAt does not shift indexes still to be visited.
        for (int i = textureViewContainer.getChildCount() - 1; i >= 0; i--) {
            if (textureViewContainer.getChildAt(i) instanceof TextureView) {
                textureViewContainer.removeViewAt(i);
            }
        }
    }

    static String stringForTime(int ms) {
        // Example: 125000 ms gives 125 s, shown as 02:05; minutes are not capped, so 3725000 ms
        // shows 62:05.
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public int getDuration() {
        // Returns 0 unless this view owns a live player in a prepared state; MediaPlayer does not
        // allow asking for the duration while it is still preparing.
        if (current != this || JCMediaManager.instance().mediaPlayer == null
                || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_AUTO_COMPLETE)) {
            return 0;
        }
        return JCMediaManager.instance().mediaPlayer.getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        // Unlike getDuration, this also returns 0 in AUTO_COMPLETE.
        if (current != this || JCMediaManager.instance().mediaPlayer == null
                || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE)) {
            return 0;
        }
        return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
    }

    /**
     * Played share of the video, 0 to 100.
     */
    public int getPlayProgress() {
        int duration = getDuration();
        // Same formula as the progress loop: 30000 of 120000 ms gives 25.
        return duration > 0 ? getCurrentPositionWhenPlaying() * 100 / duration : 0;
    }

    /**
     * With autoplay on, the video starts as soon as the view is set up and on screen.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoplay on starts playback at once only for an idle, attached view that has a
        // url.
        if (autoPlay && currentState == CURRENT_STATE_NORMAL && !TextUtils.isEmpty(url) && isAttachedToWindow()) {
            startVideo();
        }
    }

    /**
     * Silence applies when the video starts.
     */
    public void setSilencePattern(boolean silence) {
        // Only stores the flag; onPrepared applies it.
        this.silence = silence;
    }

    /**
     * Mutes or unmutes the video this view is playing now.
     */
    public void setVolume(boolean mute) {
        // Stored as well, so a later onPrepared keeps this choice.
        this.silence = mute;
        if (current == this && JCMediaManager.instance().mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            JCMediaManager.instance().mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setShowLayoutBottom(boolean show) {
        showLayoutBottom = show;
        // Re-applies the current state so the bar's visibility changes at once; when playing, this
        // also restarts the progress loop.
        setState(currentState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matches the attached check in setUp and setAutoPlay, so autoplay deferred there starts
        // here.
        if (autoPlay && currentState == CURRENT_STATE_NORMAL && !TextUtils.isEmpty(url)) {
            startVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the owning view stops shared playback; detaching any other view leaves it playing.
        if (current == this) {
            releaseAllVideos();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.start) {
            return;
        }
        // A tap while PREPARING does nothing; any state other than PLAYING goes to startVideo,
        // which resumes a pause or restarts.
        if (currentState == CURRENT_STATE_PLAYING) {
            JCMediaManager.instance().mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState != CURRENT_STATE_PREPARING) {
            startVideo();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop while the thumb is dragged, so ticks do not move it under the
        // finger.
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            // Example: thumb at 40 of a 180000 ms video seeks to 40*180000/100 = 72000 ms.
            JCMediaManager.instance().mediaPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        // Restarts the progress loop when playing, because onStartTrackingTouch removed it.
        setState(currentState);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new texture gets a new Surface, which is handed to the shared player.
        setVideoSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        setVideoSurface(null);
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
