/*
 * Carries an update response to the thread that runs it and shows the download-error notification
 * there; PatchDownloadListener.error posts one through manager.mainHandler.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

final class PatchErrorNotifyTask implements Runnable {
    private final UpdateAPI.UpdateResponse response;

    private PatchErrorNotifyTask(final UpdateAPI.UpdateResponse response) {
        this.response = response;
    }

    public static Runnable create(final UpdateAPI.UpdateResponse response) {
        AppMethodBeat.i(6212);
        PatchErrorNotifyTask task = new PatchErrorNotifyTask(response);
        AppMethodBeat.o(6212);
        return task;
    }

    @Override
    public void run() {
        // Delegates to showErrorNotification, which reads only the version name from the response.
        AppMethodBeat.i(6211);
        PatchDownloadListener.showErrorNotification(this.response);
        AppMethodBeat.o(6211);
    }
}
