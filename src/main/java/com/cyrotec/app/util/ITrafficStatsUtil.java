package com.cyrotec.app.util;

/**
 * Records traffic: size bytes of the given traffic type, over Wi-Fi or not.
 */
public interface ITrafficStatsUtil {

    void saveTraffic(boolean isWifi, int networkType, int size);
}
