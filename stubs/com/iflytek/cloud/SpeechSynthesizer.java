/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. There is no speech engine here:
 * init reports ERROR_ENGINE_NOT_SUPPORTED and each synthesis ends in the listener's onCompleted with that
 * error. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer extends SpeechEngine {

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        reportNoEngine(listener);
        return new SpeechSynthesizer();
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "no speech engine"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
    }
}
