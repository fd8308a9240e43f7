/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. There is no speech engine here:
 * init reports ERROR_ENGINE_NOT_SUPPORTED and each dictation ends in the listener's onError with that code. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer extends SpeechEngine {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        reportNoEngine(listener);
        return new SpeechRecognizer();
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "no speech engine"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean isListening() {
        return false;
    }
}
