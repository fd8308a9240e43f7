package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

/**
 * Main-thread step that switches the download notification to its error state, titled with the
 * captured response's host version name.
 */
final class AppUpdateManager$4$$Lambda$2 implements Runnable {
    private final UpdateAPI.UpdateResponse arg$1;

    private AppUpdateManager$4$$Lambda$2(final UpdateAPI.UpdateResponse response) {
        this.arg$1 = response;
    }

    public static Runnable lambdaFactory$(final UpdateAPI.UpdateResponse response) {
        AppMethodBeat.i(6212);
        AppUpdateManager$4$$Lambda$2 lambda = new AppUpdateManager$4$$Lambda$2(response);
        AppMethodBeat.o(6212);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6211);
        AppUpdateManager$4.lambda$error$1(this.arg$1);
        AppMethodBeat.o(6211);
    }
}
