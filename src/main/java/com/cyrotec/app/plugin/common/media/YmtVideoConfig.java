/*
 * Tells the video SDK, through IVideoConfig, the fully qualified class names of the player
 * fragment and the video player to use, from one lazily created shared instance.
 */
package com.cyrotec.app.plugin.common.media;

import com.cyrotec.app.sdk.media.video.IVideoConfig;

public class YmtVideoConfig implements IVideoConfig {
    private static volatile YmtVideoConfig sInstance;

    /**
     * Double-checked locking, with the volatile field making the created instance visible to other
     * threads.
     */
    public static YmtVideoConfig getInstance() {
        if (sInstance == null) {
            synchronized (YmtVideoConfig.class) {
                if (sInstance == null) {
                    sInstance = new YmtVideoConfig();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getProviderVideoFragmentClassName() {
        return "com.cyrotec.app.sdk.media.tool.player.TxPlayerFragment";
    }

    @Override
    public String getProviderVideoPlayerClassName() {
        return "com.cyrotec.app.sdk.media.tool.player.TxVideoPlayer";
    }
}
