/*
 * Watches a full plugin download, records timing and size into the manager's shared fields, and on
 * completion hands the downloaded file and its backup to applyPluginAllPatch. On error it sends a
 * failure ack and logs the failure. The elapsed time is measured from the start time that started
 * stores, so started must run before completed or error.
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
 * name, response, file and backupFile are not used here; they are only passed through to
 * applyPluginAllPatch on completion.
 */
class PluginFullDownloadListener extends FileDownloadListener {
    final AppUpdateManager manager;
    final String name;
    final UpdateAPI.UpdateResponse response;
    final File file;
    final File backupFile;

    PluginFullDownloadListener(AppUpdateManager manager, String name, UpdateAPI.UpdateResponse response, File file, File backupFile) {
        this.manager = manager;
        this.name = name;
        this.response = response;
        this.file = file;
        this.backupFile = backupFile;
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(6236);
        super.started(task);
        manager.downloadStartTime = System.currentTimeMillis();
        AppMethodBeat.o(6236);
    }

    @Override
    public void paused(DownloadTask task, int soFar, int total) {

    }

    @Override
    public void progress(DownloadTask task, int soFar, int total) {
    }

    @Override
    public void completed(DownloadTask task, int soFar, int total) {
        AppMethodBeat.i(6237);
        manager.downloadEndTime = System.currentTimeMillis();
        // Elapsed milliseconds are measured from the start time that started stored.
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        manager.packageSize = soFar;
        manager.logTest("插件全量下载完成");
        // This listener sends no success ack; whatever applyPluginAllPatch does with the file
        // decides the outcome.
        manager.applyPluginAllPatch(name, response, file, backupFile);
        AppMethodBeat.o(6237);
    }

    @Override
    public void error(DownloadTask task, Throwable e, int soFar) {
        AppMethodBeat.i(6238);
        manager.downloadEndTime = System.currentTimeMillis();
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        manager.packageSize = soFar;
        // This failure ack matches the ones the APK and lazy plugin listeners send, with
        // downloadFailStatus as its message.
        manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(
                manager.downloadFailStatus, manager.patchStartTime, 0));
        Trace.log("pluginUpdateAll down fail", e.getMessage());
        manager.logError("全量下载失败");
        AppMethodBeat.o(6238);

    }
}
