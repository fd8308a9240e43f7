/*
 * Keeps one MediaPlayer at a time behind a lazily created singleton and forwards its events to
 * JCVideoPlayer.current. prepare releases any earlier player, builds a new one with this object as
 * its four listeners, and starts asynchronous preparation. The last surface is kept in a field, so
 * a player built later gets it, and setSurface also applies it to a live player. A failure during
 * setup goes through the same onError path, which releases the player before it tells the view.
 */
package com.cyrotec.app.lib.view;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * The one MediaPlayer that every JCVideoPlayer shares; its events go to the player that started it.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static JCMediaManager instance;

    public MediaPlayer mediaPlayer;
    private Surface surface;

    /**
     * Synchronized so that two threads making the first call cannot create two managers.
     */
    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    void prepare(String url) {
        // Releases the previous player first, so only one MediaPlayer exists and only the new one
        // sends callbacks.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // A surface that arrived before this player existed is attached here; without it the
            // video would have no output until the next setSurface.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Asynchronous, so playback begins in onPrepared and not when this returns.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or setSurface takes the same path as player errors, so the
            // player is released and the current view shows its error state.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends; the view is told only afterwards.
        mp.start();
        if (JCVideoPlayer.current != null) {
            JCVideoPlayer.current.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (JCVideoPlayer.current != null) {
            JCVideoPlayer.current.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Released before the view is notified, so mediaPlayer is already null when the view
        // handles the error.
        release();
        if (JCVideoPlayer.current != null) {
            JCVideoPlayer.current.onError(what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (JCVideoPlayer.current != null) {
            JCVideoPlayer.current.onBufferProgress(percent);
        }
    }
}
