package com.cyrotec.app.plugin.common.media;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** A recorder that, as a device does, writes its output file on start: a clip of {@link #clipMs}. */
@Implements(MediaRecorder.class)
public class RecorderShadow extends ShadowMediaRecorder {
    public static int clipMs = 2500;

    @Implementation
    @Override
    protected void start() {
        super.start();
        try {
            new File(getOutputPath()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(clipMs, 0));
    }
}
