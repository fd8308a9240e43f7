/*
 * Adapts a JCVideoPlayerStandard view to IMediaPlayer. Setup, start, mute and autoplay go through
 * the wrapped view, while pause, seek, stop, destroy, position, duration, speed and isPlaying act
 * on the shared JCMediaManager.instance().mediaPlayer. Those calls therefore affect whatever that
 * single shared player holds, not only this view's video. When the shared player is null, the
 * queries return 0 or false and the commands do nothing. Instances come only from
 * MediaPlayerFactor, because the constructor is private.
 */
package com.cyrotec.app.sdk.media.video.mediaplayer.jc;

import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;

import com.cyrotec.app.lib.view.JCMediaManager;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.sdk.media.video.mediaplayer.AbstractMediaPlayer;
import com.cyrotec.app.sdk.media.video.mediaplayer.IMediaPlayer;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 机昔播放器适配层
 * 1. jc的播放器，底层使用的是media player
 * 2. 由于jc播放器本身是单例，所以必须使用JCMediaManager来获取实际的播放器
 */
public class JcMediaPlayer extends AbstractMediaPlayer<JCVideoPlayerStandard> {

    private JcMediaPlayer(JCVideoPlayerStandard player) {
        super(player);
    }

    /**
     * Does nothing; sources are set through setDataSources.
     */
    @Override
    public void setSource(String source) {

    }

    @Override
    public void setDataSources(String path) {
        // A null or empty path is ignored and the previous setup is kept.
        if (!TextUtils.isEmpty(path)) {
            mediaPlayer.setUp(path, 0, "");
        }
    }

    @Override
    public int start() {
        // Returns 0 after asking the view to start, and -1 when the adapter was built with a null
        // view.
        if (mediaPlayer != null) {
            mediaPlayer.startVideo();
            return 0;
        }
        return -1;
    }

    @Override
    public void pause() {
        // The shared player can be null, so each call reads it and checks it first.
        if (JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        // Resuming goes through the view's startVideo, not through the shared player's own start.
        start();
    }

    @Override
    public boolean isPlaying() {
        // Any exception from the shared player is logged and reported as not playing.
        try {
            if (JCMediaManager.instance().mediaPlayer != null) {
                return JCMediaManager.instance().mediaPlayer.isPlaying();
            }
        }catch (Exception e){
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/mediaplayer/jc/JcMediaPlayer");
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void seekTo(int ms) {
        if (JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.seekTo(ms);
        }
    }

    @Override
    public void stop() {
        if (JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.stop();
        }
    }

    @Override
    public void destroy() {
        // Only stops the shared player, exactly like stop; nothing else is released here.
        if (JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.stop();
        }
    }

    @Override
    public long getCurrentDuration() {
        if (JCMediaManager.instance().mediaPlayer != null) {
            // The shared player's position, which android.media.MediaPlayer reports in
            // milliseconds.
            return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void setRenderRotation(int degree) {
        // Rotation is not supported, so this only logs a debug message.
        YMTMediaLogger.getInstance().d("JcMediaPlayer", "不支持旋转");
    }

    @Override
    public long getDuration() {
        if (JCMediaManager.instance().mediaPlayer != null) {
            return JCMediaManager.instance().mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mediaPlayer != null) {
            // The same flag drives both the silence pattern and the volume on the view.
            mediaPlayer.setSilencePattern(isMute);
            mediaPlayer.setVolume(isMute);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // PlaybackParams needs API 23 (M); older devices only log a warning. The params are read,
        // changed and written back, so for example speed 1.5f keeps the other settings unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (JCMediaManager.instance().mediaPlayer != null) {
                PlaybackParams params = JCMediaManager.instance().mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                JCMediaManager.instance().mediaPlayer.setPlaybackParams(params);
            }
        } else {
            YMTMediaLogger.getInstance().localLogW("JcMediaPlayer","不支持倍数播放");
        }
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        if (mediaPlayer != null) {
            mediaPlayer.setAutoPlay(autoplay);
        }
    }


    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static class MediaPlayerFactor {
        public static IMediaPlayer<JCVideoPlayerStandard> createJcMediaPlayer(JCVideoPlayerStandard player) {
            return new JcMediaPlayer(player);
        }
    }
}
