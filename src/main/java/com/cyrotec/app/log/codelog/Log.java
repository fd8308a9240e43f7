/*
 * Thin wrappers over the Mars xlog Log that append the caller path in brackets to each message,
 * with plain and Tagged names for every level.
 */
package com.cyrotec.app.log.codelog;

/**
 * Code logs kept in the local log files (xlog): tag, message and the class path of the caller.
 */
public class Log {

    public static void verbose(String tag, String msg, String path) {
        // Verbose and debug both write at info level, so xlog cannot filter them apart from info.
        com.tencent.mars.xlog.Log.i(tag, line(msg, path));
    }

    public static void debug(String tag, String msg, String path) {
        com.tencent.mars.xlog.Log.i(tag, line(msg, path));
    }

    public static void info(String tag, String msg, String path) {
        com.tencent.mars.xlog.Log.i(tag, line(msg, path));
    }

    public static void warn(String tag, String msg, String path) {
        com.tencent.mars.xlog.Log.w(tag, line(msg, path));
    }

    public static void error(String tag, String msg, String path) {
        com.tencent.mars.xlog.Log.e(tag, line(msg, path));
    }

    /**
     * The Tagged variants forward unchanged to the plain methods.
     */
    public static void verboseTagged(String tag, String msg, String path) {
        verbose(tag, msg, path);
    }

    public static void debugTagged(String tag, String msg, String path) {
        debug(tag, msg, path);
    }

    public static void infoTagged(String tag, String msg, String path) {
        info(tag, msg, path);
    }

    public static void warnTagged(String tag, String msg, String path) {
        warn(tag, msg, path);
    }

    public static void errorTagged(String tag, String msg, String path) {
        error(tag, msg, path);
    }

    private static String line(String msg, String path) {
        // Example: msg "load done" and path "a.B" give "load done [a.B]"; a null part prints as
        // null.
        return msg + " [" + path + "]";
    }
}
