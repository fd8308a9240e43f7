package com.cyrotec.app.stat;

/**
 * The app-wide instance of the plug-in's ad tracking (plugin.common.util.AdvertTrackUtil).
 */
public class AdvertTrackUtil extends com.cyrotec.app.plugin.common.util.AdvertTrackUtil {
    private static final AdvertTrackUtil INSTANCE = new AdvertTrackUtil();

    public static AdvertTrackUtil getInstance() {
        return INSTANCE;
    }
}
