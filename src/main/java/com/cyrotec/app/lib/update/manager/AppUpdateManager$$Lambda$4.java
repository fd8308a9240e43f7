package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that runs doHintInstallApk on the captured manager, so the install hint can be
 * scheduled rather than called inline.
 */
final class AppUpdateManager$$Lambda$4 implements Runnable {
    private final AppUpdateManager arg$1;

    private AppUpdateManager$$Lambda$4(AppUpdateManager appUpdateManager) {
        this.arg$1 = appUpdateManager;
    }

    public static Runnable lambdaFactory$(AppUpdateManager appUpdateManager) {
        AppMethodBeat.i(6197);
        AppUpdateManager$$Lambda$4 lambda = new AppUpdateManager$$Lambda$4(appUpdateManager);
        AppMethodBeat.o(6197);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6196);
        this.arg$1.doHintInstallApk();
        AppMethodBeat.o(6196);
    }
}
