/*
 * Holds one externally supplied MediaPlayer and drives it: playVideo prepares and starts it
 * synchronously, replayVideo and continuePlayingVideo seek and restart it, and releaseMediaPlayer
 * frees it and clears the reference, so later calls do nothing until setMediaPlayer supplies
 * another. The static helpers read the default recording size from client configuration.
 */
package com.cyrotec.app.plugin.common.manager;

import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

public class VideoPlayerManager {

    private static VideoPlayerManager instance;
    @Nullable
    private MediaPlayer mediaPlayer;
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 240;

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        if (null == instance) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void playVideo() {

        if (mediaPlayer == null) {
            return;
        }
        // prepare() blocks until the source is ready; any failure, including a player in the wrong
        // state, is logged and shown as a toast instead of being thrown.
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LocalLog.log(e);
            if (e.getMessage() != null) {
                LogUtil.error(e.getMessage());
            }
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.video_playing_failed));
        }
    }

    public void replayVideo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * MediaPlayer's own IllegalStateException propagates if the player is not in a state that
     * allows seeking or starting.
     */
    public void continuePlayingVideo(int position) throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                // Errors from stop() are swallowed so that release() still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                LocalLog.log(e);
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static int defaultVideoWidth() {
        int width = DEFAULT_WIDTH;
        String qupaiConfigs = ClientConfigManager.getQupaiConfigs();
        if (!TextUtils.isEmpty(qupaiConfigs)) {//[width]x[height]x...
            try {
                String[] qupaiConfigsAry = qupaiConfigs.split("x");
                // At least four "x"-separated parts are required, so "480x360x1x2" gives width 480
                // while "480x360" keeps the default 320; a non-numeric part is caught and also
                // leaves the default.
                if (qupaiConfigsAry.length >= 4) {
                    width = Integer.parseInt(qupaiConfigsAry[0]);
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        return width;
    }

    public static int defaultVideoHeight() {
        int height = DEFAULT_HEIGHT;
        String qupaiConfigs = ClientConfigManager.getQupaiConfigs();
        if (!TextUtils.isEmpty(qupaiConfigs)) {//[width]x[height]x...
            try {
                String[] qupaiConfigsAry = qupaiConfigs.split("x");
                if (qupaiConfigsAry.length >= 4) {
                    // The same rule as for the width applies: "480x360x1x2" gives 360, and
                    // anything shorter or unparsable gives 240.
                    height = Integer.parseInt(qupaiConfigsAry[1]);
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        return height;
    }

}
