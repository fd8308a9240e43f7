/*
 * Adapts a JCVideoPlayerStandard view to the AbstractPlayer API. Construction inflates a layout
 * containing the player view and hides its back button, title, progress bars and bottom layout. It
 * then sets the view to silence pattern and wraps it in an IMediaPlayer from JcMediaPlayer's
 * factory. Most public calls go to that wrapper behind a null check, returning 0 or false when the
 * wrapper is absent. The preview image goes straight to the view's thumbnail, and onDestroy
 * releases videos through the static JCVideoPlayer call.
 */
package com.cyrotec.app.sdk.media.video.player.jc;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.lib.view.JCVideoPlayer;
import com.cyrotec.app.lib.view.JCVideoPlayerStandard;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.sdk.media.R;
import com.cyrotec.app.sdk.media.video.mediaplayer.IMediaPlayer;
import com.cyrotec.app.sdk.media.video.mediaplayer.jc.JcMediaPlayer;
import com.cyrotec.app.sdk.media.video.player.AbstractPlayer;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * JcvideoPlayer实现类
 * <p>
 * 提供平台api给外界使用
 */
public class JcVideoPlayer extends AbstractPlayer {

    /**
     * The player view found in the inflated layout; it is assigned once in initView and then
     * wrapped by mediaPlayer.
     */
    private JCVideoPlayerStandard video_player;


    /**
     * Wrapper around video_player; playback, seek, mute and status calls all pass through it.
     */
    private IMediaPlayer<JCVideoPlayerStandard> mediaPlayer;

    public JcVideoPlayer(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs once
        // whichever constructor is used.
        this(context, null);
    }

    public JcVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JcVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this as the parent and attaches the result, so findViewById can then find
        // the player view among this layout's children.
        inflate(getContext(), R.layout.fragment_jc_video_layout, this);
        video_player = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        video_player.backButton.setVisibility(View.GONE);
        video_player.titleTextView.setVisibility(View.GONE);
        video_player.bottomProgressBar.setVisibility(View.GONE);
        video_player.loadingProgressBar.setVisibility(View.GONE);
        video_player.setShowLayoutBottom(false);
        video_player.setShowBottomProgressBar(false);
        // Sets the view to silence pattern at construction; later calls to setSilencePattern go
        // through mediaPlayer.setMute instead.
        video_player.setSilencePattern(true);

        // Must follow the assignment of video_player, because createMediaPlayer passes that field
        // to the factory; called earlier, it would pass null.
        mediaPlayer = createMediaPlayer(context);

        // Sends the view's own start button to this class's start(), so a tap goes through the
        // wrapper.
        video_player.startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap that XClickUtil judges a fast repeat returns early without starting, but
                // still calls the exit hook so every enter has a matching exit.
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LocalLog.log(v, "com/cyrotec/app/sdk/media/video/player/jc/JcVideoPlayer$$Lambda$1");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    /**
     * Does nothing for this player; the argument is ignored.
     */
    @Override
    public void hidePauseIcon(boolean isNotNotice) {
    }

    @Override
    public void setVideoURI(Uri uri) {
        // Calls super first so that videoUrl holds the URI string, or "" for null, before that
        // value goes to the wrapper.
        super.setVideoURI(uri);
        if (mediaPlayer != null) {
            mediaPlayer.setDataSources(videoUrl);
        }
    }

    @Override
    protected IMediaPlayer<JCVideoPlayerStandard> createMediaPlayer(Context context) {
        return JcMediaPlayer.MediaPlayerFactor.createJcMediaPlayer(video_player);
    }


    @Override
    public void onDestroy() {
        // The static release is not limited to this instance, and the mediaPlayer and video_player
        // fields stay set afterwards.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public long getCurrentDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentDuration();
        }
        // With no wrapper, position and duration both read as 0.
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }


    @Override
    public void seek(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }


    @Override
    public void setMute(boolean isMute) {
        if (mediaPlayer != null) {
            mediaPlayer.setMute(isMute);
        }
    }

    @Override
    public void setSource(String url) {
        // Passes the source straight to the wrapper without updating videoUrl, so getVideoURI
        // still reflects only setVideoURI.
        if (mediaPlayer != null) {
            mediaPlayer.setSource(url);
        }
    }

    @Override
    public void setRenderRotation(int degree) {
        if (mediaPlayer != null) {
            mediaPlayer.setRenderRotation(degree);
        }
    }

    @Override
    public boolean getPlayStatus() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setPreSrc(String preSrc) {
        super.setPreSrc(preSrc);
        if (video_player != null) {

            // Sets center-crop before loading, so the preview fills the thumbnail view and its
            // edges are cropped.
            video_player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadManager.loadImage(getContext(), preSrc, video_player.thumbImageView);

        }
    }

    @Override
    public void setAutoPlay(boolean isAuto) {
        if (mediaPlayer != null) {
            mediaPlayer.setAutoPlay(isAuto);
        }
    }

    @Override
    public void setIsCirclePlay(boolean isCircle) {
        if (mediaPlayer != null) {
            mediaPlayer.setAutoPlay(isCircle);
        }
    }

    @Override
    public void onClickPlay() {
        if (mediaPlayer != null) {
            // Toggles playback: a playing wrapper is paused, and any other state calls start.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void setSilencePattern(boolean isSilence) {
        if (mediaPlayer != null) {
            // Silence pattern maps to mute on the wrapper here, so setSilencePattern(true) has the
            // same effect as setMute(true).
            mediaPlayer.setMute(isSilence);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Here super is AbstractPlayer.dispatchDraw, which already catches RuntimeException
            // from drawing the children; this catch logs under this class's own tag.
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/player/jc/JcVideoPlayer");
            YMTMediaLogger.getInstance().traceLogE("dispatchDraw error" + this.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
    }
}
