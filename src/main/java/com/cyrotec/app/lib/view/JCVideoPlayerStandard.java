/*
 * Adds title, thumbnail, loading circle and a thin bottom progress bar to the base player, and
 * extends setState and setProgressAndText so these views follow every state and progress change.
 */
package com.cyrotec.app.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player with title bar, thumbnail, loading circle and a thin progress line under the video.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView backButton;
    public TextView titleTextView;
    public ImageView thumbImageView;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;

    protected boolean showBottomProgressBar = true;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        // The base constructor never calls setState, so the NORMAL look is applied here once the
        // extra views have been found.
        setState(currentState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        if (objects != null && objects.length > 0 && titleTextView != null) {
            // The title comes from String.valueOf, so a null first object shows as the text null.
            titleTextView.setText(String.valueOf(objects[0]));
        }
    }

    public void setShowBottomProgressBar(boolean show) {
        showBottomProgressBar = show;
        setState(currentState);
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        if (thumbImageView == null) {
            // called from the base constructor, before these views are found
            return;
        }
        // Counts PAUSE as playing, so a paused video keeps its frame instead of showing the
        // thumbnail.
        boolean playing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(playing ? INVISIBLE : VISIBLE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : INVISIBLE);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
        // Pause icon only while PLAYING, error icon in ERROR, play icon in every other state.
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? R.drawable.jc_click_pause_selector
                : state == CURRENT_STATE_ERROR ? R.drawable.jc_click_error_selector : R.drawable.jc_click_play_selector);
        // The thin bar shows only while playing or paused, and only when showBottomProgressBar is
        // on.
        bottomProgressBar.setVisibility(showBottomProgressBar && playing ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void setProgressAndText(int progress, int position, int duration) {
        super.setProgressAndText(progress, position, duration);
        if (bottomProgressBar != null) {
            // Mirrors the same percent on the thin bar under the video.
            bottomProgressBar.setProgress(progress);
        }
    }
}
