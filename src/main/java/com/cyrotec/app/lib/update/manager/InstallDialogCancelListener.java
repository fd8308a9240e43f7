/*
 * Handles the cancel button of the install dialog. After a fast-double-click guard, it closes the
 * dialog and resets the manager's update flags, then tells the update listener the update was
 * deferred.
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
class InstallDialogCancelListener implements View.OnClickListener {
    final AppUpdateManager manager;

    InstallDialogCancelListener(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(6204);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A repeated tap inside XClickUtil's window returns early, still calling both exit hooks
        // so the enter/exit pairs stay balanced.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(6204);
            return;
        }
        LocalLog.log(v);
        StatServiceUtil.trackEvent("host_update", "function", "install_cancle");
        // The null check lets a cancel after the dialog is already gone pass without error;
        // clearing the field drops the dialog reference.
        if (manager.installDialog != null) {
            manager.installDialog.dismiss();
            manager.installDialog = null;
        }
        // Unlike the update-dialog cancel, this also clears updateAvailable.
        manager.updateAvailable = false;
        manager.handClickUpdate = false;
        manager.pendingInstall = false;
        if (manager.updateListener != null) {
            manager.updateListener.onUpdateDeferred();
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(6204);
    }
}
