/*
 * Defers AppUpdateManager.showUpdateDialog with a captured update response, so the dialog is built
 * where the task runs rather than where it is created.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

final class ShowUpdateDialogTask implements Runnable {
    private final AppUpdateManager manager;
    private final UpdateAPI.UpdateResponse response;

    private ShowUpdateDialogTask(AppUpdateManager manager, UpdateAPI.UpdateResponse response) {
        this.manager = manager;
        this.response = response;
    }

    /**
     * The response is fixed at creation; a later update check does not change what this task
     * shows.
     */
    public static Runnable create(AppUpdateManager manager, UpdateAPI.UpdateResponse response) {
        AppMethodBeat.i(6193);
        ShowUpdateDialogTask task = new ShowUpdateDialogTask(manager, response);
        AppMethodBeat.o(6193);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6192);
        this.manager.showUpdateDialog(this.response);
        AppMethodBeat.o(6192);
    }
}
