/*
 * Follows the full host APK download for AppUpdateManager and writes timing, size and the
 * downloading flag into the manager's shared fields. started records the start time, and completed
 * or error later subtract it from the end time, so started must run first for that elapsed time to
 * mean anything. progress refreshes a notification. On completion the file's MD5 is checked
 * against the server response: a mismatch or a read failure sends a failure ack and stops, while a
 * match marks the APK downloaded, stores the MD5, posts an install prompt and sends a success ack.
 */
package com.cyrotec.app.lib.update.manager;

import android.text.TextUtils;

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

import java.io.IOException;

/**
 * Holds the manager whose fields it changes and the update response, which supplies the expected
 * MD5 and the version name shown in notifications.
 */
class ApkDownloadListener extends FileDownloadListener {
    final AppUpdateManager manager;
    final UpdateAPI.UpdateResponse response;

    ApkDownloadListener(AppUpdateManager manager, UpdateAPI.UpdateResponse response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(6228);
        super.started(task);
        manager.downloadStartTime = System.currentTimeMillis();
        manager.downloading = true;
        AppMethodBeat.o(6228);
    }

    @Override
    public void paused(DownloadTask task, int soFar, int total) {

    }

    @Override
    public void progress(DownloadTask task, int soFar, int total) {
        AppMethodBeat.i(6229);
        // The notification is shown only when the update was started by hand or getNetType does
        // not return 4; a null or empty version name gives a title with no suffix.
        if (manager.handClickUpdate || NetUtil.getNetType(manager.context) != 4) {
            // Posted to mainHandler so the notification is updated on the main thread, whatever
            // thread delivers download callbacks.
            manager.mainHandler.post(() -> AppUpdateNotificationMgr.getInstance().updateNotification(100, "青禾新版本下载" + (TextUtils.isEmpty(response.getHost_version_name()) ? "" : response.getHost_version_name()), "", total, soFar,
                    "com.cyrotec.app.mass.ACTION_APK_DOWNLOADING"));
        }
        // Set again on every progress callback, so the flag is true for as long as the transfer
        // reports progress.
        manager.downloading = true;
        AppMethodBeat.o(6229);
    }

    @Override
    public void completed(DownloadTask task, int soFar, int total) {
        AppMethodBeat.i(6230);
        //下载完毕，检验md5
        manager.logTest("下载完成，开始校验");
        manager.downloading = false;
        manager.downloadEndTime = System.currentTimeMillis();
        // patchStartTime holds the elapsed milliseconds, not a start time: a start at 1000 and an
        // end at 4500 give 3500.
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        manager.packageSize = soFar;
        try {
            // The MD5 is computed from the file on disk and compared with equals on the computed
            // value, so a null expected MD5 counts as a mismatch.
            String downMD5 = ZpathMD5Util.getFileMD5(manager.hostApkFile);
            if (!manager.hostApkFile.exists() || !downMD5.equals(response.getHost_md5())) {
                // The ack carries both hashes so a mismatch can be diagnosed; returning here
                // leaves hostApkDownloaded false and no install prompt is shown.
                manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(
                        manager.updateTag + ":{'down_md5'" + ":" + downMD5 + ", 'res_md5:'" + response.getHost_md5(), manager.patchStartTime, 0));
                Trace.log("apkAllUpdate md5 fail", manager.updateTag + ":{'down_md5'" + ":" + downMD5 + ", 'res_md5:'" + response.getHost_md5());
                manager.logError("apkAllUpdate md5 fail:" + manager.updateTag + ":{'down_md5'" + ":" + downMD5 + ", 'res_md5:'" + response.getHost_md5());
                AppMethodBeat.o(6230);
                return;
            }
        } catch (IOException e) {
            LocalLog.log(e);
            Trace.log("apkAllUpdate md5 fetch fail", "");
            manager.logError("apkAllUpdate md5 fetch fail:" + e.getMessage());
            e.printStackTrace();
            // 校验异常时按下载失败处理
            manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(
                    manager.updateTag + ":{'md5_fetch_fail'" + ":" + e.getMessage(), manager.patchStartTime, 0));
            AppMethodBeat.o(6230);
            return;
        }
        // The dialog is dismissed only after verification passes.
        DialogHelper.dismissDialog();
        manager.hostApkDownloaded = true;
        // Only a verified MD5 is stored as the last successful one.
        manager.setLastPatchSuccessMd5(response.getHost_md5());
        if (manager.handClickUpdate || NetUtil.getNetType(manager.context) != 4) {

            manager.mainHandler.post(() -> AppUpdateNotificationMgr.getInstance().updateNotification(100, "青禾新版本下载" + (TextUtils.isEmpty(response.getHost_version_name()) ? "" : response.getHost_version_name()), "下载已完成请点击安装", 0, 0,
                    "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_SUCCESS"));
        }
        // The install prompt runs on the main thread, and it is posted whether or not the
        // notification above was shown.
        manager.mainHandler.post(() -> {
            manager.doHintInstallApk();
        });
        // The success ack is sent after the prompt is queued; both acks reuse the same elapsed
        // time.
        manager.sendUpdateAck(manager.statusSuccess, new UpdateMessageEntity("",
                manager.patchStartTime, 0));
        AppMethodBeat.o(6230);
    }

    @Override
    public void error(DownloadTask task, Throwable e, int toatalSize) {
        AppMethodBeat.i(6231);
        Trace.log("apkAllUpdate down fail", e.getMessage());
        manager.logError("apkAllUpdate down fail:" + e.getMessage());
        manager.downloading = false;
        manager.downloadEndTime = System.currentTimeMillis();
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        manager.packageSize = toatalSize;
        // Failure acks for a download error use the manager's downloadFailStatus as their message.
        manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(
                manager.downloadFailStatus, manager.patchStartTime, 0));
        if (manager.handClickUpdate || NetUtil.getNetType(manager.context) != 4) {
            // Progress values of 0, 0 go with a retry message and an error action.
            manager.mainHandler.post(() -> AppUpdateNotificationMgr.getInstance().updateNotification(100, "青禾新版本下载" + (TextUtils.isEmpty(response.getHost_version_name()) ? "" : response.getHost_version_name()), "下载失败请重试", 0, 0,
                    "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_ERROR"));
        }
        AppMethodBeat.o(6231);

    }
}
