package com.cyrotec.app.stat;

/**
 * The app-wide instance of the plug-in's traffic statistics (plugin.common.util.TrafficStatsUtil).
 */
public class TrafficStatsUtil extends com.cyrotec.app.plugin.common.util.TrafficStatsUtil {
    private static final TrafficStatsUtil INSTANCE = new TrafficStatsUtil();

    /**
     * The traffic type of image downloads (image_down), as saveTraffic counts it.
     */
    public final int trafficType = 4;

    public static TrafficStatsUtil getInstance() {
        return INSTANCE;
    }
}
