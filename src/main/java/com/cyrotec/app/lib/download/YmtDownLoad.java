package com.cyrotec.app.lib.download;

import com.cyrotec.app.lib.download.manager.FileDownloadExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Downloads files over HTTP to local paths: create a task, set it up, start it.
 */
public class YmtDownLoad {
    private static YmtDownLoad instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ThreadPoolExecutor executor = FileDownloadExecutors.newDefaultThreadPool(3, "ymt_download");
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, DownloadTask> runningTasks = new ConcurrentHashMap<>();

    public static synchronized YmtDownLoad getInstance() {
        if (instance == null) {
            instance = new YmtDownLoad();
        }
        return instance;
    }

    /**
     * type tells what is fetched (1 an APK or plug-in, 2 a video); every type downloads the same
     * way.
     */
    public DownloadTask create(String url, int type) {
        return new DownloadTask(url);
    }

    /**
     * Runs the task on the executor given, or on the shared one when it is null; returns its id.
     */
    int start(final DownloadTask task, ThreadPoolExecutor taskExecutor) {
        final int id = lastId.incrementAndGet();
        task.setId(id);
        runningTasks.put(id, task);
        (taskExecutor != null ? taskExecutor : executor).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(client);
                } finally {
                    runningTasks.remove(id);
                }
            }
        });
        return id;
    }

    /**
     * Stops a queued or running task; its listener gets STATUS_PAUSED.
     */
    public void cancelTask(int id) {
        DownloadTask task = runningTasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }
}
