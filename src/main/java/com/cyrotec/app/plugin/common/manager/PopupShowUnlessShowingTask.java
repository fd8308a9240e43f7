package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Runnable that shows the entity's popup, unless one is already showing in the same activity.
 */
class PopupShowUnlessShowingTask implements Runnable {
    final PopupViewManager manager;
    final CommonPopupEntity entity;

    PopupShowUnlessShowingTask(PopupViewManager manager, CommonPopupEntity entity) {
        this.manager = manager;
        this.entity = entity;
    }

    @Override
    public void run() {
        AppMethodBeat.i(1793);
        try {
            // showType holds the hashCode of the activity the last popup was shown in. For
            // example, if a dialog is showing and showType matches the current activity's hash,
            // nothing is shown; from any other activity, the popup is shown again.
            if (this.manager.dialogWeakReference == null || this.manager.dialogWeakReference.get() == null || !this.manager.dialogWeakReference.get().isShowing() || BaseYMTApp.getApp().getCurrentActivity().hashCode() != this.manager.showType) {
                this.manager.showPopupByType(this.entity);
                // showType is recorded after showing, so later runs in the same activity are
                // skipped while that dialog stays up.
                this.manager.showType = BaseYMTApp.getApp().getCurrentActivity().hashCode();
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(1793);
    }
}
