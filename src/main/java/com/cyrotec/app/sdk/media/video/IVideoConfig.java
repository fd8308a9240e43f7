/*
 * Supplies the class names the video factories instantiate for the player and the player fragment.
 */
package com.cyrotec.app.sdk.media.video;

public interface IVideoConfig {
    /**
     * 获取视频播放类名
     */
    String getProviderVideoPlayerClassName();

    /**
     * 获取视频fragment类名
     */
    String getProviderVideoFragmentClassName();

}
