/*
 * Holds the process-wide IVideoConfig that both video factories read for provider class names. The
 * single instance is created by an enum constant. getVideoConfig installs a built-in Tx provider
 * config if init was never given one.
 */
package com.cyrotec.app.sdk.media.video;

public class VideoPlayerManager {
    private IVideoConfig config;
    /**
     * Enum-held singleton: the JVM constructs INSTANCE once, when the enum is first used.
     */
    public enum VideoPlayerManagerEnum {
        INSTANCE;
        private final VideoPlayerManager mVideoPlayerManager;
        VideoPlayerManagerEnum(){
            mVideoPlayerManager = new VideoPlayerManager();
        }
        public VideoPlayerManager getVideoPlayerManager() {
            return mVideoPlayerManager;
        }
    }

    public static VideoPlayerManager getInstance() {
        return VideoPlayerManager.VideoPlayerManagerEnum.INSTANCE.getVideoPlayerManager();
    }

    /**
     * Replaces any earlier or default config. Passing null makes the next getVideoConfig install
     * the default again.
     */
    public void init(IVideoConfig config){
        this.config = config;
    }

    public IVideoConfig getVideoConfig(){
        // Lazily creates the default and keeps it, so later calls return that same object until
        // init replaces it.
        if (config == null) {
            config = new IVideoConfig() {
                @Override
                public String getProviderVideoFragmentClassName() {
                    return "com.cyrotec.app.sdk.media.tool.player.TxPlayerFragment";
                }
                @Override
                public String getProviderVideoPlayerClassName() {
                    return "com.cyrotec.app.sdk.media.tool.player.TxVideoPlayer";
                }
            };
        }
        return config;
    }
}
