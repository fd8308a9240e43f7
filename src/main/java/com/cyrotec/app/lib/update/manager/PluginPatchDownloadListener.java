/*
 * Records the timing and size of a plugin delta download on the shared AppUpdateManager, then
 * continues or reports the update through it. started stamps the start time. completed and error
 * stamp the end time and store the elapsed milliseconds in patchStartTime, so started must fire
 * first for that figure to hold.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.log.trace.Trace;

import java.io.File;

/**
 * Listener for the delta download; on completion it hands downloadUrl, the response and both files
 * to the manager, on error it reports statusFailure.
 */
class PluginPatchDownloadListener extends FileDownloadListener {
    final AppUpdateManager manager;
    final String downloadUrl;
    final UpdateAPI.UpdateResponse response;
    final File targetDir;
    final File patchFile;

    PluginPatchDownloadListener(AppUpdateManager manager, String downloadUrl, UpdateAPI.UpdateResponse response, File targetDir, File patchFile) {
        this.manager = manager;
        this.downloadUrl = downloadUrl;
        this.response = response;
        this.targetDir = targetDir;
        this.patchFile = patchFile;
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(6260);
        super.started(task);
        this.manager.downloadStartTime = System.currentTimeMillis();
        AppMethodBeat.o(6260);
    }

    /**
     * Progress and pause are not reported for this download.
     */
    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    public void completed(DownloadTask task, int currentLength, int totalLength) {
        AppMethodBeat.i(6261);
        this.manager.downloadEndTime = System.currentTimeMillis();
        // Elapsed download time, e.g. a start of 1000 and an end of 4500 give 3500 ms.
        this.manager.patchStartTime = this.manager.downloadEndTime - this.manager.downloadStartTime;
        // On success the size is the length downloaded; on error it is the expected total.
        this.manager.packageSize = currentLength;
        this.manager.logTest("插件差分下载完成");
        this.manager.applyPluginDelta(this.downloadUrl, this.response, this.targetDir, this.patchFile);
        AppMethodBeat.o(6261);
    }

    public void error(DownloadTask task, Throwable e, int totalBytes) {
        AppMethodBeat.i(6262);
        Trace.log("pluginDeltaUpdate down fail", e.getMessage());
        this.manager.downloadEndTime = System.currentTimeMillis();
        this.manager.patchStartTime = this.manager.downloadEndTime - this.manager.downloadStartTime;
        this.manager.packageSize = totalBytes;
        // The failure message carries the download-fail status, the elapsed time and 0 as its last
        // value, and is sent with statusFailure.
        UpdateMessageEntity message = new UpdateMessageEntity(this.manager.downloadFailStatus, this.manager.patchStartTime, 0L);
        this.manager.sendUpdateAck(this.manager.statusFailure, message);
        this.manager.logTest("pluginDeltaUpdate down fail：" + e.getMessage());
        AppMethodBeat.o(6262);
    }

    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {
    }
}
