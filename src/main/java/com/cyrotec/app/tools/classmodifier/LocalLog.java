package com.cyrotec.app.tools.classmodifier;

import android.view.View;

/**
 * Probes that the code calls where it catches an exception or handles a click. Each writes one
 * line to the local log files (xlog).
 */
public class LocalLog {
    private static final String TAG = "LocalLog";

    public static void log(Throwable e) {
        log(e, null);
    }

    public static void log(Throwable e, String path) {
        com.tencent.mars.xlog.Log.e(TAG, (path == null ? "" : "[" + path + "] ")
                + android.util.Log.getStackTraceString(e));
    }

    public static void log(View v) {
        log(v, null);
    }

    public static void log(View v, String path) {
        com.tencent.mars.xlog.Log.i(TAG, "click " + describe(v) + (path == null ? "" : " [" + path + "]"));
    }

    private static String describe(View v) {
        if (v == null) {
            return "null";
        }
        String name = v.getClass().getName();
        if (v.getId() != View.NO_ID) {
            try {
                name += " " + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name += " #" + Integer.toHexString(v.getId());
            }
        }
        return name;
    }
}
