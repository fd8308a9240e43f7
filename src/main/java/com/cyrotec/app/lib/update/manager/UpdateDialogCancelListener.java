/*
 * Handles the cancel button of the update dialog. After a fast-double-click guard, it dismisses
 * the download dialog, clears the manual-update and pending-install flags, and tells the update
 * listener the update was deferred.
 */
package com.cyrotec.app.lib.update.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class UpdateDialogCancelListener implements View.OnClickListener {
    final AppUpdateManager manager;

    UpdateDialogCancelListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(6208);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(6208);
            return;
        }
        LocalLog.log(v);
        StatServiceUtil.trackEvent("host_update", "function", "update_cancle");
        // There is no null check here, so downloadDialog must be set whenever this listener can
        // fire; the field is not cleared after dismissal.
        manager.downloadDialog.dismiss();
        // updateAvailable is left unchanged, unlike in the install-dialog cancel.
        manager.handClickUpdate = false;
        manager.pendingInstall = false;
        if (manager.updateListener != null) {
            manager.updateListener.onUpdateDeferred();
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(6208);
    }
}
