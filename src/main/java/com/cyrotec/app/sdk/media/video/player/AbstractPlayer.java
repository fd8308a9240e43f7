/*
 * Defines the common video player view that callers use without knowing which player is
 * underneath. Callers get a concrete player through the nested factory, give it a URI or source,
 * register MediaPlayer-style listeners, and drive playback through the abstract start, pause,
 * resume, stop and seek calls. The base class keeps only shared state in protected fields: the
 * last URI string, the preview image address and the listeners. Subclasses read these fields when
 * forwarding work to the IMediaPlayer they build in createMediaPlayer. A runtime exception thrown
 * while drawing child views is logged and not passed on.
 */
package com.cyrotec.app.sdk.media.video.player;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyrotec.app.sdk.media.video.OnVideoPlayListener;
import com.cyrotec.app.sdk.media.video.VideoPlayerFactory;
import com.cyrotec.app.sdk.media.video.mediaplayer.IMediaPlayer;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 视频播放抽象父类,由子类继承实现
 * <p>
 * 对外暴露api,提供统一调用方法
 */
public abstract class AbstractPlayer extends FrameLayout {

    /**
     * Holds the string form of the last URI passed to setVideoURI. It is null before any call and
     * becomes the empty string, not null, after a null URI.
     */
    protected String videoUrl;

    /**
     * The base class only stores these listeners and never calls any of them, so firing them is
     * left to each subclass.
     */
    protected OnVideoPlayListener onPlayStateChangedListener;

    protected MediaPlayer.OnCompletionListener onCompletionListener;

    protected MediaPlayer.OnErrorListener onErrorListener;

    protected MediaPlayer.OnPreparedListener onPreparedListener;

    /**
     * Stored by setPreSrc only; subclasses decide how to show it, as JcVideoPlayer does with its
     * thumbnail.
     */
    protected String preSrc;//预览图地址


    /**
     * Nested factory that only delegates to VideoPlayerFactory, so callers can obtain a player
     * through this class.
     */
    public static class VideoPlayerFactor {

        public static AbstractPlayer createPlayer(Context context) {
            return VideoPlayerFactory.createVideoPlayer(context);
        }

        public static AbstractPlayer createPlayerLoading(Context context) {
            // The loading variant delegates to createVideoPlayerLoading; which concrete player it
            // returns is decided there.
            return VideoPlayerFactory.createVideoPlayerLoading(context);
        }
    }


    public AbstractPlayer(Context context) {
        super(context);
    }

    public AbstractPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 开始播放
     */
    public abstract void start();


    /**
     * 停止播放
     */
    public abstract void stop();


    /**
     * 继续播放
     */
    public abstract void resume();

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 设置播放地址
     */
    public void setVideoURI(Uri uri) {
        // A null URI clears the address to "", so getVideoURI then returns an empty string rather
        // than null.
        if (uri == null) {
            videoUrl = "";
            return;
        }
        videoUrl = uri.toString();
    }

    /**
     * 可见时创建播放控件,默认不创建
     */
    public boolean createVideoViewIfVisible() {
        // Returns false by default, meaning no view is created; subclasses that build views lazily
        // override this.
        return false;
    }


    public void setOnPlayStateChangedListener(OnVideoPlayListener onPlayStateChangedListener) {
        this.onPlayStateChangedListener = onPlayStateChangedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * 销毁播放器
     */
    public abstract void onDestroy();

    /**
     * seek到指定的播放进度
     */
    public abstract void seek(int position);

    /**
     * 获取时长
     */
    public abstract long getDuration();

    /**
     * 获取当前播放时间
     */
    public abstract long getCurrentDuration();


    /**
     * Generic so each subclass can bind T to its own view type; JcVideoPlayer binds it to
     * JCVideoPlayerStandard.
     */
    protected abstract <T> IMediaPlayer<T> createMediaPlayer(Context context);

    /**
     * 设置是否静音
     */
    public abstract void setMute(boolean isMute);


    /**
     * 设置视频资源
     */
    public abstract void setSource(String url);

    /**
     * 设置当前渲染旋转角度
     */
    public abstract void setRenderRotation(int degree);

    public void setPreSrc(String preSrc) {
        this.preSrc = preSrc;
    }

    public abstract boolean getPlayStatus();

    public abstract void setAutoPlay(boolean isAuto);

    public abstract void setIsCirclePlay(boolean isCircle);

    public String getVideoURI() {
        return this.videoUrl;
    }

    public abstract void onClickPlay();

    /**
     * Does nothing by default; it gives lazily built subclasses a hook to create their view on
     * demand.
     */
    public void createIfNotExist() {

    }

    /**
     * 隐藏暂停图标
     */
    public abstract void hidePauseIcon(boolean isNotNotice);

    /**
     * 设置静音模式
     */
    public abstract void setSilencePattern(boolean isSilence);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Catches any RuntimeException from drawing the children, logs it three ways, and returns.
        // That frame may then be drawn incomplete, but the exception does not leave the draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/video/player/AbstractPlayer");
            // The media-log tag includes the runtime class name, so the entry shows which subclass
            // failed.
            YMTMediaLogger.getInstance().traceLogE("dispatchDraw error" + this.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
    }

}
