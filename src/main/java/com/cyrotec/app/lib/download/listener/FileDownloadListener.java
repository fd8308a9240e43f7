/*
 * Turns the single update() callback into one method per status. It reads the task's status and
 * passes each method the figures that status needs. Subclasses must supply progress, completed,
 * paused and error, while started and retry do nothing by default.
 */
package com.cyrotec.app.lib.download.listener;

import com.cyrotec.app.lib.download.DownloadListener;
import com.cyrotec.app.lib.download.DownloadTask;

/**
 * A download listener with one callback per status. Callbacks run on the download thread.
 */
public abstract class FileDownloadListener implements DownloadListener {

    @Override
    public void update(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.STATUS_STARTED:
                started(task);
                break;
            case DownloadTask.STATUS_PROGRESS:
                // totalBytes may still be -1 here when the server sent no length.
                progress(task, task.getSoFarBytes(), task.getTotalBytes());
                break;
            case DownloadTask.STATUS_RETRY:
                retry(task, task.getError(), task.getRetryingTimes(), task.getSoFarBytes());
                break;
            case DownloadTask.STATUS_FINISHED:
                // By completion an unknown length has been replaced by the bytes read, so
                // totalBytes is not -1 here.
                completed(task, task.getSoFarBytes(), task.getTotalBytes());
                break;
            case DownloadTask.STATUS_PAUSED:
                paused(task, task.getSoFarBytes(), task.getTotalBytes());
                break;
            // STATUS_ERROR and any status not listed above both land in error().
            default:
                error(task, task.getError(), task.getTotalBytes());
                break;
        }
    }

    public void started(DownloadTask task) {
    }

    public void retry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    public abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void completed(DownloadTask task, int soFarBytes, int totalBytes);

    /**
     * A cancelled download.
     */
    public abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    /**
     * A failed download. An MD5 that differs is no failure: completed() is told of the file.
     */
    public abstract void error(DownloadTask task, Throwable e, int totalBytes);
}
