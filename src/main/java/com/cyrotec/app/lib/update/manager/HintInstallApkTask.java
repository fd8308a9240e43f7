/*
 * Defers a call to AppUpdateManager.doHintInstallApk as a Runnable; create captures the manager
 * and run makes that single call on whatever thread executes it.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class HintInstallApkTask implements Runnable {
    private final AppUpdateManager manager;

    private HintInstallApkTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    /**
     * Only way to build the task, since the constructor is private; each call returns a new
     * instance.
     */
    public static Runnable create(AppUpdateManager manager) {
        AppMethodBeat.i(6197);
        HintInstallApkTask task = new HintInstallApkTask(manager);
        AppMethodBeat.o(6197);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6196);
        this.manager.doHintInstallApk();
        AppMethodBeat.o(6196);
    }
}
