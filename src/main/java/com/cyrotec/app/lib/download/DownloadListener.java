package com.cyrotec.app.lib.download;

/**
 * Told of every change of a download: read the task's status and figures.
 */
public interface DownloadListener {
    void update(DownloadTask downloadTask);
}
