/*
 * Static helpers that write code logs through Log; reportError and reportFailure also queue a JSON
 * entry with level, tag, msg and path for upload as a codelog entry.
 */
package com.cyrotec.app.log.codelog;

import com.google.gson.Gson;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Code logs: the tagged ones go to the local log files; reports also go into the upload queue
 * (UpLogManager) as "codelog" entries.
 */
public class CodeLog {

    public static void infoTagged(String tag, String msg, String path) {
        Log.info(tag, msg, path);
    }

    public static void warnTagged(String tag, String msg, String path) {
        Log.warn(tag, msg, path);
    }

    public static void errorTagged(String tag, String msg, String path) {
        Log.error(tag, msg, path);
    }

    public static void reportError(String tag, String msg, String path) {
        Log.error(tag, msg, path);
        report("error", tag, msg, path);
    }

    /**
     * Writes at warn level locally, but the uploaded level is failure; reportError uses error for
     * both.
     */
    public static void reportFailure(String tag, String msg, String path) {
        Log.warn(tag, msg, path);
        report("failure", tag, msg, path);
    }

    private static void report(String level, String tag, String msg, String path) {
        // LinkedHashMap keeps the JSON keys in insertion order: level, tag, msg, path.
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("level", level);
        payload.put("tag", tag);
        payload.put("msg", msg);
        payload.put("path", path);
        UpLogManager.getInstance().addLog(new LogEntity("codelog", new Gson().toJson(payload)));
    }
}
