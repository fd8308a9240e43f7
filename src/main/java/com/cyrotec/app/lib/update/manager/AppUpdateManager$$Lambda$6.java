package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that calls onPluginUpdateComplete on the captured manager, so completion handling can
 * be posted to a handler or thread.
 */
final class AppUpdateManager$$Lambda$6 implements Runnable {
    private final AppUpdateManager arg$1;

    private AppUpdateManager$$Lambda$6(AppUpdateManager appUpdateManager) {
        this.arg$1 = appUpdateManager;
    }

    public static Runnable lambdaFactory$(AppUpdateManager appUpdateManager) {
        AppMethodBeat.i(6201);
        AppUpdateManager$$Lambda$6 lambda = new AppUpdateManager$$Lambda$6(appUpdateManager);
        AppMethodBeat.o(6201);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6200);
        this.arg$1.onPluginUpdateComplete();
        AppMethodBeat.o(6200);
    }
}
