package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;

/**
 * Carries one progress update to the main thread. The factory takes (response, totalSize,
 * progress), while the listener's progress callback receives (progress, totalSize), so keep the
 * argument order matched.
 */
final class PatchProgressNotifyTask implements Runnable {
    private final UpdateAPI.UpdateResponse arg$1;
    private final int          arg$2;
    private final int          arg$3;

    private PatchProgressNotifyTask(final UpdateAPI.UpdateResponse response, final int totalSize, final int progress) {
        this.arg$1 = response;
        this.arg$2 = totalSize;
        this.arg$3 = progress;
    }

    public static Runnable create(final UpdateAPI.UpdateResponse response, final int totalSize, final int progress) {
        AppMethodBeat.i(6210);
        PatchProgressNotifyTask lambda = new PatchProgressNotifyTask(response, totalSize, progress);
        AppMethodBeat.o(6210);
        return lambda;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6209);
        PatchDownloadListener.lambda$progress$0(this.arg$1, this.arg$2, this.arg$3);
        AppMethodBeat.o(6209);
    }
}
