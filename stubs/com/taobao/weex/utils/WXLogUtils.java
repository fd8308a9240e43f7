/* Stand-in for Weex's WXLogUtils (com.taobao.weex, not served): error logging through android.util.Log. */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void e(String msg) {
        Log.e("weex", msg);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
