package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

/**
 * Main-thread step that switches the download notification to its error state, titled with the
 * captured response's host version name.
 */
final class PatchErrorNotifyTask implements Runnable {
    private final UpdateAPI.UpdateResponse arg$1;

    private PatchErrorNotifyTask(final UpdateAPI.UpdateResponse response) {
        this.arg$1 = response;
    }

    public static Runnable create(final UpdateAPI.UpdateResponse response) {
        AppMethodBeat.i(6212);
        PatchErrorNotifyTask lambda = new PatchErrorNotifyTask(response);
        AppMethodBeat.o(6212);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6211);
        PatchDownloadListener.lambda$error$1(this.arg$1);
        AppMethodBeat.o(6211);
    }
}
