package com.cyrotec.app.util;

import android.util.Log;

/**
 * Text of exceptions for logs.
 */
public class ExceptionUtil {

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
