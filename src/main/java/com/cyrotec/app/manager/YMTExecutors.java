package com.cyrotec.app.manager;

import com.cyrotec.app.tools.classmodifier.YmtThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background pool: as many threads as processors (at least 2), idle ones end
 * after 30 s. Every getter gives this same pool.
 */
public class YMTExecutors {
    private static final ThreadPoolExecutor POOL;

    static {
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        POOL = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new YmtThreadFactory("YMTExecutors"));
        POOL.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getExecutorService() {
        return POOL;
    }

    public static ExecutorService getExecutor() {
        return POOL;
    }

    public static Executor getTaskExecutor() {
        return POOL;
    }

    public static Executor background() {
        return POOL;
    }
}
