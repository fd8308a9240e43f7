/*
 * Executor that posts each task to a Handler on the main Looper, so tasks run later on the main
 * thread in posting order.
 */
package com.cyrotec.app.sdk.media.improve.thread.ymtinternal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread.
 */
public class MainExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
