package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.io.File;

import rx.functions.Action1;

/**
 * Rx Action1 that passes each emitted value to applyPluginAllPatchResult, together with the two
 * files and the update response captured at creation. The value is passed on untyped, so the
 * observable it subscribes to decides its type.
 */
final class PluginAllPatchResultAction implements Action1 {
    private final AppUpdateManager arg$1;
    private final File arg$2;
    private final UpdateAPI.UpdateResponse arg$3;
    private final File arg$4;

    private PluginAllPatchResultAction(AppUpdateManager appUpdateManager, File file, UpdateAPI.UpdateResponse updateResponse, File file2) {
        this.arg$1 = appUpdateManager;
        this.arg$2 = file;
        this.arg$3 = updateResponse;
        this.arg$4 = file2;
    }

    public static Action1 create(AppUpdateManager appUpdateManager, File file, UpdateAPI.UpdateResponse updateResponse, File file2) {
        AppMethodBeat.i(6199);
        PluginAllPatchResultAction lambda = new PluginAllPatchResultAction(appUpdateManager, file, updateResponse, file2);
        AppMethodBeat.o(6199);
        return lambda;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(6198);
        // Reports the run to ThreadMonitor under this class path and the tag "rx" before the work
        // starts.
        ThreadMonitor.preRunAction("com/cyrotec/app/lib/update/manager/AppUpdateManager$$Lambda$5", "rx");
        this.arg$1.applyPluginAllPatchResult(this.arg$2, this.arg$3, this.arg$4, obj);
        AppMethodBeat.o(6198);
    }
}
