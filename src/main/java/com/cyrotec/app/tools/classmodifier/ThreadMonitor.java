package com.cyrotec.app.tools.classmodifier;

/**
 * Notified before a task or callback runs; logs (verbose) which action runs on which thread.
 */
public class ThreadMonitor {

    public static void preRunAction(String path, String kind) {
        android.util.Log.v("ThreadMonitor", Thread.currentThread().getName() + " runs " + kind + " " + path);
    }
}
