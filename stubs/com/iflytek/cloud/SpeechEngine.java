/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: what SpeechRecognizer and
 * SpeechSynthesizer share. There is no speech engine here, so init reports ERROR_ENGINE_NOT_SUPPORTED.
 * Parameters are kept as set; PARAMS with null clears them. */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {
    final Map<String, String> params = new HashMap<>();

    static void reportNoEngine(final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED);
                }
            });
        }
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }
}
