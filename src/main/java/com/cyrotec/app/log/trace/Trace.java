/*
 * Every public method is a preset over emit(), fixing a logcat priority and a level name and
 * passing on tag, message, extra and path. emit() writes one logcat line under the tag "Trace". It
 * then appends a Gson-serialised map of level, tag, msg, extra and path to UpLogManager's queue as
 * a "trace" LogEntity, so each call also does a file append on the calling thread.
 */
package com.cyrotec.app.log.trace;

import android.util.Log;

import com.google.gson.Gson;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Trace events of the running app: each goes to logcat and into the upload queue (UpLogManager)
 * as a "trace" entry holding its level, tag, message and, where given, extra and class path.
 */
public class Trace {

    public static void log(String msg) {
        emit(Log.INFO, "log", null, msg, null, null);
    }

    public static void log(String tag, String msg) {
        emit(Log.INFO, "log", tag, msg, null, null);
    }

    public static void log(String tag, String msg, String path) {
        emit(Log.INFO, "log", tag, msg, null, path);
    }

    public static void logEvent(String tag, String msg) {
        emit(Log.INFO, "event", tag, msg, null, null);
    }

    public static void logError(String tag, String msg) {
        emit(Log.ERROR, "error", tag, msg, null, null);
    }

    /**
     * Uses warn priority in logcat but keeps its own level name "report" in the queued payload.
     */
    public static void report(String tag, String msg) {
        emit(Log.WARN, "report", tag, msg, null, null);
    }

    public static void warn(String tag, String msg) {
        emit(Log.WARN, "warn", tag, msg, null, null);
    }

    public static void error(String msg) {
        emit(Log.ERROR, "error", null, msg, null, null);
    }

    public static void error(String tag, String msg) {
        emit(Log.ERROR, "error", tag, msg, null, null);
    }

    public static void error(String tag, String msg, String path) {
        emit(Log.ERROR, "error", tag, msg, null, path);
    }

    public static void debug(String msg, String path) {
        emit(Log.DEBUG, "debug", null, msg, null, path);
    }

    public static void info(String msg, String path) {
        emit(Log.INFO, "info", null, msg, null, path);
    }

    public static void debugWithExtra(String msg, String extra, String path) {
        emit(Log.DEBUG, "debug", null, msg, extra, path);
    }

    public static void infoWithExtra(String msg, String extra, String path) {
        emit(Log.INFO, "info", null, msg, extra, path);
    }

    public static void warnWithExtra(String msg, String extra, String path) {
        emit(Log.WARN, "warn", null, msg, extra, path);
    }

    public static void errorWithExtra(String msg, String extra, String path) {
        emit(Log.ERROR, "error", null, msg, extra, path);
    }

    /**
     * The logcat text wraps the message with tag and extra: tag "pay", msg "done" and extra "x"
     * give "pay: done x". The path goes only into the queued payload. A null tag, extra or path is
     * put into the map as null, which Gson's defaults leave out of the JSON.
     */
    private static void emit(int priority, String level, String tag, String msg, String extra, String path) {
        Log.println(priority, "Trace", (tag == null ? "" : tag + ": ") + msg + (extra == null ? "" : " " + extra));
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("level", level);
        payload.put("tag", tag);
        payload.put("msg", msg);
        payload.put("extra", extra);
        payload.put("path", path);
        UpLogManager.getInstance().addLog(new LogEntity("trace", new Gson().toJson(payload)));
    }
}
