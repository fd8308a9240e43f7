/*
 * Serialises each LogEntity with one shared Gson into a single line and appends it to a queue file
 * in app storage while holding the instance lock. The file path is resolved again on every call.
 */
package com.cyrotec.app.log.uplog;

import com.google.gson.Gson;
import com.cyrotec.app.application.BaseYMTApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The queue of logs waiting for upload. Each entry is appended as one JSON line to
 * files/uplog/pending.log in the app's own storage.
 */
public class UpLogManager {
    private static final UpLogManager INSTANCE = new UpLogManager();
    private final Gson gson = new Gson();

    public static UpLogManager getInstance() {
        return INSTANCE;
    }

    private File queueFile() {
        return new File(new File(BaseYMTApp.getContext().getFilesDir(), "uplog"), "pending.log");
    }

    public synchronized void addLog(LogEntity entity) {
        if (entity == null) {
            return;
        }
        File file = queueFile();
        // Creates the uplog directory before the first append; its result is ignored, and a
        // failure shows up as an IOException below.
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(gson.toJson(entity));
            writer.write('\n');
        } catch (IOException e) {
            // A write failure only goes to logcat, and the entry is dropped.
            android.util.Log.w("UpLogManager", "addLog failed", e);
        }
    }
}
