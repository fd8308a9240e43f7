/*
 * Handles the confirm button of the update dialog. It marks the update as user-requested, shows a
 * download notification, dismisses the dialog and notifies the listener, then starts a delta or
 * full download depending on the response.
 */
package com.cyrotec.app.lib.update.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class UpdateDialogConfirmListener implements View.OnClickListener {
    final AppUpdateManager manager;
    final UpdateAPI.UpdateResponse response;

    UpdateDialogConfirmListener(AppUpdateManager manager, UpdateAPI.UpdateResponse response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(6207);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(6207);
            return;
        }
        LocalLog.log(v);
        StatServiceUtil.trackEvent("host_update", "function", "update_ok");
        // Setting handClickUpdate first makes PatchDownloadListener post progress and error
        // notifications whatever the network type.
        manager.handClickUpdate = true;
        // Uses the same id 100 and action that the later progress updates pass.
        AppUpdateNotificationMgr.getInstance().showNotification(100, "青禾新版本下载", "", "com.cyrotec.app.mass.ACTION_APK_DOWNLOADING");
        manager.downloadDialog.dismiss();
        if (manager.updateListener != null) {
            manager.updateListener.onUpdateConfirmed();
        }
        // isDelta chooses the patch download; otherwise the full package is fetched with
        // "update_normal", while a failed patch check retries with "update_error".
        if (this.response.isDelta()) {
            manager.startPatchDownload(this.response);
        } else {
            manager.startFullDownload(this.response, "update_normal");
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(6207);
    }
}
