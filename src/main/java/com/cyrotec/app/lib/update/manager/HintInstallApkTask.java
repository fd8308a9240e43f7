package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that runs doHintInstallApk on the captured manager, so the install hint can be
 * scheduled rather than called inline.
 */
final class HintInstallApkTask implements Runnable {
    private final AppUpdateManager arg$1;

    private HintInstallApkTask(AppUpdateManager appUpdateManager) {
        this.arg$1 = appUpdateManager;
    }

    public static Runnable create(AppUpdateManager appUpdateManager) {
        AppMethodBeat.i(6197);
        HintInstallApkTask lambda = new HintInstallApkTask(appUpdateManager);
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
