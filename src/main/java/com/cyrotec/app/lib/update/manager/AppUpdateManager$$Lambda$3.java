package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class AppUpdateManager$$Lambda$3 implements Runnable {
    /**
     * Captures nothing, so every lambdaFactory$ call returns this one shared instance; running it
     * calls the static releaseInstance.
     */
    private static final AppUpdateManager$$Lambda$3 instance;

    static {
        AppMethodBeat.i(6195);
        instance = new AppUpdateManager$$Lambda$3();
        AppMethodBeat.o(6195);
    }

    private AppUpdateManager$$Lambda$3() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6194);
        AppUpdateManager.releaseInstance();
        AppMethodBeat.o(6194);
    }
}
