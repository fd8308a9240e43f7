package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Runnable that shows the entity's popup, unless one is already showing in the same activity.
 */
class PopupViewManager$1 implements Runnable {
    final PopupViewManager this$0;
    final CommonPopupEntity val$entity;

    PopupViewManager$1(PopupViewManager this$0, CommonPopupEntity commonPopupEntity) {
        this.this$0 = this$0;
        this.val$entity = commonPopupEntity;
    }

    @Override
    public void run() {
        AppMethodBeat.i(1793);
        try {
            // showType holds the hashCode of the activity the last popup was shown in. For
            // example, if a dialog is showing and showType matches the current activity's hash,
            // nothing is shown; from any other activity, the popup is shown again.
            if (this.this$0.dialogWeakReference == null || this.this$0.dialogWeakReference.get() == null || !this.this$0.dialogWeakReference.get().isShowing() || BaseYMTApp.getApp().getCurrentActivity().hashCode() != this.this$0.showType) {
                this.this$0.showPopupByType(this.val$entity);
                // showType is recorded after showing, so later runs in the same activity are
                // skipped while that dialog stays up.
                this.this$0.showType = BaseYMTApp.getApp().getCurrentActivity().hashCode();
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(1793);
    }
}
