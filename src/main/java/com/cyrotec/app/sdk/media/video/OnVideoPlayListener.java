/*
 * Callback for video playback starting and pausing.
 */
package com.cyrotec.app.sdk.media.video;

public interface OnVideoPlayListener {
    void onStart();
    void onPause();
}
