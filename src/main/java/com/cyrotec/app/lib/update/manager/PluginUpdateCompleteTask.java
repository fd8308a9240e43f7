package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that calls onPluginUpdateComplete on the captured manager, so completion handling can
 * be posted to a handler or thread.
 */
final class PluginUpdateCompleteTask implements Runnable {
    private final AppUpdateManager arg$1;

    private PluginUpdateCompleteTask(AppUpdateManager appUpdateManager) {
        this.arg$1 = appUpdateManager;
    }

    public static Runnable create(AppUpdateManager appUpdateManager) {
        AppMethodBeat.i(6201);
        PluginUpdateCompleteTask lambda = new PluginUpdateCompleteTask(appUpdateManager);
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
