package com.cyrotec.app.mass.preload.apiEntity;

/**
 * One channel of the rtc/ali/get_channel_status reply: whether the channel can still be joined.
 */
public class RtcChannelStatusEntity {
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
