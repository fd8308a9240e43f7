package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

/**
 * Runnable bound to one manager and one update response; running it shows the update dialog for
 * that response. The response reference is fixed at creation, so a later mUpdateResponse does not
 * change which one is shown.
 */
final class ShowUpdateDialogTask implements Runnable {
    private final AppUpdateManager arg$1;
    private final UpdateAPI.UpdateResponse arg$2;

    private ShowUpdateDialogTask(AppUpdateManager appUpdateManager, UpdateAPI.UpdateResponse updateResponse) {
        this.arg$1 = appUpdateManager;
        this.arg$2 = updateResponse;
    }

    public static Runnable create(AppUpdateManager appUpdateManager, UpdateAPI.UpdateResponse updateResponse) {
        AppMethodBeat.i(6193);
        ShowUpdateDialogTask lambda = new ShowUpdateDialogTask(appUpdateManager, updateResponse);
        AppMethodBeat.o(6193);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6192);
        this.arg$1.showUpdateDialog(this.arg$2);
        AppMethodBeat.o(6192);
    }
}
