/*
 * Declares upload callbacks for start, progress as done and total counts, success, and failure
 * with a message.
 */
package com.cyrotec.app.plugin.common.listener;

public interface FileUploadListener {
    void onSuccess();

    void onStart();

    void onProgress(long done, long total);

    void onFail(String data);
}
