/*
 * Follows the download of a delta patch for the host app and decides what happens next. started
 * and progress mark the manager as downloading. When the user asked for the update or the network
 * type is not 4, they post notification tasks through manager.mainHandler. completed times the
 * download and checks the file's MD5 against the server value, then either applies the patch or
 * falls back to a full download. error records timing, may post an error notification and reports
 * failure. The timing fields on the manager are shared, so started must run before completed or
 * error.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.plugin.common.util.DialogHelper;

import java.io.File;
import java.io.IOException;

class PatchDownloadListener extends FileDownloadListener {
    final AppUpdateManager manager;
    final UpdateAPI.UpdateResponse response;
    /**
     * The downloaded patch on disk; completed hashes it and hands it to applyDeltaPatch.
     */
    final File patchFile;

    PatchDownloadListener(AppUpdateManager manager, UpdateAPI.UpdateResponse response, File patchFile) {
        this.manager = manager;
        this.response = response;
        this.patchFile = patchFile;
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(6213);
        super.started(task);
        // downloadStartTime is the base from which completed and error compute the elapsed time.
        manager.downloadStartTime = System.currentTimeMillis();
        manager.downloading = true;
        AppMethodBeat.o(6213);
    }

    /**
     * Arguments arrive here as (progress, totalSize), the reverse of the order the notification
     * task takes.
     */
    public void progress(DownloadTask task, int progress, int totalSize) {
        AppMethodBeat.i(6214);
        // Same gate as in error: notifications appear if the user confirmed the update or the
        // network type is anything but 4.
        if (manager.handClickUpdate || NetUtil.getNetworkType(manager.context) != 4) {
            manager.mainHandler.post(PatchProgressNotifyTask.create(this.response, totalSize, progress));
        }

        manager.downloading = true;
        AppMethodBeat.o(6214);
    }

    static void updateProgressNotification(UpdateAPI.UpdateResponse updateResponse, int totalSize, int progress) {
        AppMethodBeat.i(6219);
        // Id 100 and the downloading action match the notification shown when the user confirms
        // the update dialog.
        AppUpdateNotificationMgr.getInstance().updateNotification(100, "青禾新版本下载" + updateResponse.getHost_version_name(), "", totalSize, progress, "com.cyrotec.app.mass.ACTION_APK_DOWNLOADING");
        AppMethodBeat.o(6219);
    }

    public void completed(DownloadTask task, int soFarBytes, int totalBytes) {
        AppMethodBeat.i(6215);
        manager.logTest("主程序差分包下载完成");
        manager.downloading = false;
        manager.downloadEndTime = System.currentTimeMillis();
        // Despite its name, patchStartTime holds a duration: a start at 1000 ms and an end at 4500
        // ms store 3500.
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        // soFarBytes, the downloaded byte count, is the package size.
        manager.packageSize = soFarBytes;
        try {
            String strMd5 = ZpathMD5Util.getFileMD5(this.patchFile);
            // Both failure paths return early, so DialogHelper.dismissDialog and applyDeltaPatch
            // run only for a verified patch.
            if (!this.patchFile.exists() || !strMd5.equals(this.response.getHost_patch_md5())) {
                // The patch is missing or corrupt: report it and fall back to the full package
                manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(manager.md5FailStatus + ":{'down_md5':" + strMd5 + ", 'res_md5:'" + this.response.getHost_patch_md5(), manager.patchStartTime, 0L));
                manager.logError("apkDeltaUpdate md5 fail:" + manager.md5FailStatus + ":{'down_md5':" + strMd5 + ", 'res_md5:'" + this.response.getHost_patch_md5());
                Trace.log("apkDeltaUpdate md5 fail", manager.md5FailStatus + ":{'down_md5':" + strMd5 + ", 'res_md5:'" + this.response.getHost_patch_md5());
                // The "update_error" reason separates this fallback from the "update_normal" full
                // download started by the update dialog's confirm button.
                manager.startFullDownload(this.response, "update_error");
                AppMethodBeat.o(6215);
                return;
            }
        } catch (IOException e) {
            LocalLog.log(e);
            Trace.log("apkDeltaUpdate md5 fetch fail", "");
            manager.logError("apkDeltaUpdate md5 fetch fail:" + e.getMessage());
            e.printStackTrace();
            // The patch cannot be verified: report it and fall back to the full package
            manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(manager.md5FailStatus, manager.patchStartTime, 0L));
            manager.startFullDownload(this.response, "update_error");
            AppMethodBeat.o(6215);
            return;
        }
        DialogHelper.dismissDialog();
        manager.applyDeltaPatch(this.patchFile, this.response);
        AppMethodBeat.o(6215);
    }

    /**
     * Pausing leaves the manager's state as it was, including downloading.
     */
    public void paused(DownloadTask task, int progress, int totalSize) {
    }

    public void error(DownloadTask task, Throwable e, int totalSize) {
        AppMethodBeat.i(6216);
        Trace.log("apkDeltaUpdate down fail", e.getMessage());
        manager.logError("apkDeltaUpdate down fail:" + e.getMessage());
        manager.downloading = false;
        // Here packageSize is totalSize, whereas completed stores the downloaded byte count.
        manager.packageSize = totalSize;
        manager.downloadEndTime = System.currentTimeMillis();
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        // The error notification follows the same gate as progress notifications, but the failure
        // ack below is sent in every case.
        if (manager.handClickUpdate || NetUtil.getNetworkType(manager.context) != 4) {
            manager.mainHandler.post(PatchErrorNotifyTask.create(this.response));
        }

        // Unlike completed's fallbacks, a download error does not start a full download.
        manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(manager.downloadFailStatus, manager.patchStartTime, 0L));
        AppMethodBeat.o(6216);
    }

    static void showErrorNotification(UpdateAPI.UpdateResponse updateResponse) {
        AppMethodBeat.i(6218);
        // Same id and title as the progress notification, with zero sizes, a failure text and the
        // error action.
        AppUpdateNotificationMgr.getInstance().updateNotification(100, "青禾新版本下载" + updateResponse.getHost_version_name(), "下载失败请重试", 0, 0, "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_ERROR");
        AppMethodBeat.o(6218);
    }

    @Override
    public void retry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        AppMethodBeat.i(6217);
        super.retry(task, ex, retryingTimes, soFarBytes);
        AppMethodBeat.o(6217);
    }
}
