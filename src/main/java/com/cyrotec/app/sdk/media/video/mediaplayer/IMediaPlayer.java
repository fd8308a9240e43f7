/*
 * Common contract for video player adapters, generic over the wrapped player type T. Callers drive
 * playback through start, pause, resume, seekTo and stop, query position and duration, and call
 * destroy to free resources.
 */
package com.cyrotec.app.sdk.media.video.mediaplayer;

/**
 * 视频播放器接口
 *
 */
public interface IMediaPlayer<T> {

    /**
     * 视频播放器实例　如@link android.media.MediaPlayer
     */
    T getMedia();

    /**
     * Sets the path to play; JcMediaPlayer uses this one and leaves setSource empty.
     */
    void setDataSources(String url);

    /**
     * 开始播放
     */
    int start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复播放;
     */
    void resume();

    /**
     * 播放器是否正在播放
     */
    boolean isPlaying();

    /**
     * 设置播放播放进度
     */
    void seekTo(int ms);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放播放器所有资源
     */
    void destroy();

    /**
     * 获取当前播放时长
     */
    long getCurrentDuration();

    /**
     * 设置旋转角度，注意是设置被旋转的角度
     */
    void setRenderRotation(int degree);

    /**
     * 获取视频时长
     */
    long getDuration();

    /**
     * 设置播放器是否静音播放
     */
    void setMute(boolean isMute);

    /**
     * 设置播放速率
     */
    void setSpeed(float speed);

    /**
     * 设置播放源
     */
    void setSource(String source);

    /**
     * JcMediaPlayer passes this flag straight to the wrapped player view.
     */
    void setAutoPlay(boolean autoplay);
}
