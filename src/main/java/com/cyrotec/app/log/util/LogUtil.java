package com.cyrotec.app.log.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Development logging to logcat under the tag "ymt" or the caller's tag. record() also writes to
 * the local log files (xlog).
 */
public class LogUtil {
    private static final String TAG = "ymt";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void printWithTag(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs the values joined by ", ", e.g. logValues("year", 2020) gives "year, 2020".
     */
    public static void logValues(Object... values) {
        String[] parts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            parts[i] = String.valueOf(values[i]);
        }
        Log.d(TAG, TextUtils.join(", ", parts));
    }

    public static void record(String tag, String msg) {
        com.tencent.mars.xlog.Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs the message with the stack of the caller.
     */
    public static void trace(String msg) {
        Log.d(TAG, String.valueOf(msg), new Throwable());
    }
}
