/*
 * Receives the result of an rx pipeline for a plugin patch and forwards it to
 * AppUpdateManager.applyPluginAllPatchResult, together with the two captured files and the update
 * response.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.io.File;

import rx.functions.Action1;

/**
 * Raw Action1, so call gets the emitted value as Object and passes it on unchanged.
 */
final class PluginAllPatchResultAction implements Action1 {
    private final AppUpdateManager manager;
    private final File firstFile;
    private final UpdateAPI.UpdateResponse response;
    private final File secondFile;

    private PluginAllPatchResultAction(AppUpdateManager manager, File firstFile, UpdateAPI.UpdateResponse response, File secondFile) {
        this.manager = manager;
        this.firstFile = firstFile;
        this.response = response;
        this.secondFile = secondFile;
    }

    /**
     * The argument order matches the manager call: firstFile, response, secondFile.
     */
    public static Action1 create(AppUpdateManager manager, File firstFile, UpdateAPI.UpdateResponse response, File secondFile) {
        AppMethodBeat.i(6199);
        PluginAllPatchResultAction action = new PluginAllPatchResultAction(manager, firstFile, response, secondFile);
        AppMethodBeat.o(6199);
        return action;
    }

    @Override
    public void call(Object value) {
        AppMethodBeat.i(6198);
        // Reports the run to ThreadMonitor under a fixed label and the "rx" tag before doing the
        // work.
        ThreadMonitor.preRunAction("com/cyrotec/app/lib/update/manager/AppUpdateManager$$Lambda$5", "rx");
        this.manager.applyPluginAllPatchResult(this.firstFile, this.response, this.secondFile, value);
        AppMethodBeat.o(6198);
    }
}
