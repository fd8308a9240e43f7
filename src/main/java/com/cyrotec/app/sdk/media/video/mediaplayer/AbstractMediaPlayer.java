/*
 * Base for IMediaPlayer adapters: holds the wrapped player, fixed at construction, and returns it
 * from getMedia.
 */
package com.cyrotec.app.sdk.media.video.mediaplayer;

public abstract class AbstractMediaPlayer<T> implements IMediaPlayer<T> {
    protected final T mediaPlayer;

    public AbstractMediaPlayer(T mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }


    @Override
    public T getMedia() {
        return mediaPlayer;
    }

}
