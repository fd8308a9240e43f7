package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.IOException;

/**
 * Voice clips: record as AMR, read a clip's length, play the start cue.
 */
public class MultimediaUtil {

    public static void startRecording(MediaRecorder recorder, String path) throws IOException {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    /**
     * Stops and frees the recorder; a recorder that recorded nothing fails to stop, which is logged.
     */
    public static void cleanupMediaRecorder(MediaRecorder recorder) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LocalLog.log(e);
        }
        recorder.release();
    }

    /**
     * Length of the clip in ms, 0 when it cannot be read.
     */
    public static int getMediaPlayerDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            LocalLog.log(e);
            return 0;
        } finally {
            player.release();
        }
    }

    public static void playAudioResource(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.ifly_hint_audio);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
