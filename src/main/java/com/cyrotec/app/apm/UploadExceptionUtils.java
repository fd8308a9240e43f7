package com.cyrotec.app.apm;

import android.util.Log;

import com.google.gson.Gson;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a caught exception: its class, message and stack go into the upload queue
 * (UpLogManager) as an "exception" entry.
 */
public class UploadExceptionUtils {
    private static final UploadExceptionUtils INSTANCE = new UploadExceptionUtils();

    public static UploadExceptionUtils getInstance() {
        return INSTANCE;
    }

    public void upload(Throwable e) {
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("exception", e.getClass().getName());
        payload.put("message", e.getMessage());
        payload.put("stack", Log.getStackTraceString(e));
        payload.put("thread", Thread.currentThread().getName());
        UpLogManager.getInstance().addLog(new LogEntity("exception", new Gson().toJson(payload)));
    }
}
