/*
 * Tells AppUpdateManager that a plugin update is complete by calling onPluginUpdateComplete when
 * run.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class PluginUpdateCompleteTask implements Runnable {
    private final AppUpdateManager manager;

    private PluginUpdateCompleteTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    /**
     * The private constructor makes this the only factory; each call returns a new task bound to
     * the given manager.
     */
    public static Runnable create(AppUpdateManager manager) {
        AppMethodBeat.i(6201);
        PluginUpdateCompleteTask task = new PluginUpdateCompleteTask(manager);
        AppMethodBeat.o(6201);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6200);
        this.manager.onPluginUpdateComplete();
        AppMethodBeat.o(6200);
    }
}
