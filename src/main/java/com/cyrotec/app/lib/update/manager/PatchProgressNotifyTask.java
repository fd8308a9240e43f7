/*
 * Holds one download progress report. PatchDownloadListener.progress builds a new task per
 * callback with the response, the total size and the bytes so far, and run passes them to
 * updateProgressNotification.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

final class PatchProgressNotifyTask implements Runnable {
    private final UpdateAPI.UpdateResponse response;
    /**
     * The fields are final, so a task queued on the handler keeps the values of the callback that
     * made it, even after later callbacks arrive.
     */
    private final int          totalSize;
    private final int          progress;

    private PatchProgressNotifyTask(final UpdateAPI.UpdateResponse response, final int totalSize, final int progress) {
        this.response = response;
        this.totalSize = totalSize;
        this.progress = progress;
    }

    public static Runnable create(final UpdateAPI.UpdateResponse response, final int totalSize, final int progress) {
        AppMethodBeat.i(6210);
        PatchProgressNotifyTask task = new PatchProgressNotifyTask(response, totalSize, progress);
        AppMethodBeat.o(6210);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6209);
        PatchDownloadListener.updateProgressNotification(this.response, this.totalSize, this.progress);
        AppMethodBeat.o(6209);
    }
}
