/*
 * Handles a tap on the update dialog's install button. It drops fast repeat taps, logs and tracks
 * the tap, and tells the update listener. It then installs hostApkFile, or starts a new update
 * check when the file is missing, its MD5 differs from the stored value, or any step throws. It
 * works directly on the manager's fields and clears installDialog on every path that gets past the
 * double-click check.
 */
package com.cyrotec.app.lib.update.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ApkUtils;

/**
 * Install button handler. It installs only a downloaded host APK whose MD5 matches the value
 * stored in preferences.
 */
@NBSInstrumented
class InstallDialogConfirmListener implements View.OnClickListener {
    final AppUpdateManager manager;

    InstallDialogConfirmListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(6203);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // This early return makes the same exit calls that end the method; any new return path
        // needs both to keep the enter and exit calls paired.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(6203);
            return;
        }
        LocalLog.log(v);
        manager.logTest("用户点击安装，开始安装");
        StatServiceUtil.trackEvent("host_update", "function", "install_ok");
        if (manager.updateListener != null) {
            // The listener is told before any check, so it hears of the confirmation even when the
            // file then fails and a re-download starts.
            manager.updateListener.onUpdateConfirmed();
        }
        try {
            // On a missing file or MD5 mismatch, checkingUpdate is cleared first so that
            // checkUpdate runs again and fetches a fresh package.
            if (!manager.hostApkFile.exists() || !ZpathMD5Util.getFileMD5(manager.hostApkFile).equals(AppPreferences.getInstance().getHostApkMd5())) {
                manager.checkingUpdate = false;
                manager.logError("文件校验失败，重新下载");
                manager.checkUpdate(manager.updateListener);
            } else {
                ApkUtils.installApk(manager.context, manager.hostApkFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LocalLog.log(e);
            manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(manager.md5FailStatus, manager.patchStartTime, 0L));
            manager.logError("文件校验失败，重新下载");
            manager.checkUpdate(manager.updateListener);
        }
        // Cleared on every path, including the re-download paths.
        manager.installDialog = null;
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(6203);
    }
}
