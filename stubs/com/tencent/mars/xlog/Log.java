/* Stand-in for Tencent Mars xlog, which no registry serves: each call hands on to android.util.Log. */
package com.tencent.mars.xlog;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /** android.util.Log keeps no buffer, so there is nothing to flush. */
    public static void appenderFlush(boolean isSync) {
    }
}
