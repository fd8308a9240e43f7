/*
 * Builds thread pools for downloads that have a fixed size and named threads.
 */
package com.cyrotec.app.lib.download.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadExecutors {

    /**
     * At most nThreads downloads at a time, the others wait in order; idle threads end after 15 s.
     */
    public static ThreadPoolExecutor newDefaultThreadPool(int nThreads, final String prefix) {
        // Core and maximum are both nThreads and the queue is unbounded, so the pool never grows
        // past nThreads and extra tasks wait in order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named prefix-1, prefix-2 and so on.
                return new Thread(r, prefix + "-" + count.incrementAndGet());
            }
        });
        // Every thread is a core thread, so without this call the 15 s keep-alive would never end
        // one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
