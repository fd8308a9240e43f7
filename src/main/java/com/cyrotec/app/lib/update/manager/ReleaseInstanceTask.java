package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class ReleaseInstanceTask implements Runnable {
    /**
     * Captures nothing, so every create call returns this one shared instance; running it
     * calls the static releaseInstance.
     */
    private static final ReleaseInstanceTask instance;

    static {
        AppMethodBeat.i(6195);
        instance = new ReleaseInstanceTask();
        AppMethodBeat.o(6195);
    }

    private ReleaseInstanceTask() {
    }

    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6194);
        AppUpdateManager.releaseInstance();
        AppMethodBeat.o(6194);
    }
}
