/*
 * Wraps a call to AppUpdateManager.requestLazyPluginUpdate in a Runnable, so the request runs
 * wherever and whenever the task is executed.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class RequestLazyPluginUpdateTask implements Runnable {
    private final AppUpdateManager manager;

    private RequestLazyPluginUpdateTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    /**
     * Returns a new task per call; the private constructor makes this the only way in.
     */
    public static Runnable create(AppUpdateManager manager) {
        AppMethodBeat.i(6191);
        RequestLazyPluginUpdateTask task = new RequestLazyPluginUpdateTask(manager);
        AppMethodBeat.o(6191);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6190);
        this.manager.requestLazyPluginUpdate();
        AppMethodBeat.o(6190);
    }
}
