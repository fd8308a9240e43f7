package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that runs requestLazyPluginUpdate on the captured manager, so the request can be posted
 * to a handler or thread and run later.
 */
final class RequestLazyPluginUpdateTask implements Runnable {
    private final AppUpdateManager arg$1;

    private RequestLazyPluginUpdateTask(AppUpdateManager appUpdateManager) {
        this.arg$1 = appUpdateManager;
    }

    public static Runnable create(AppUpdateManager appUpdateManager) {
        AppMethodBeat.i(6191);
        RequestLazyPluginUpdateTask lambda = new RequestLazyPluginUpdateTask(appUpdateManager);
        AppMethodBeat.o(6191);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6190);
        this.arg$1.requestLazyPluginUpdate();
        AppMethodBeat.o(6190);
    }
}
