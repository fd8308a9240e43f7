package com.cyrotec.app.mass.util;

/**
 * Advert event tracking: events are cached and sent together.
 */
public interface IAdvertTrackUtil {
    void cacheTrackData(int ad_id, int type, String attr);

    void flushTrackData();

    void postTrackData(int ad_id, int type, String attr);
}
