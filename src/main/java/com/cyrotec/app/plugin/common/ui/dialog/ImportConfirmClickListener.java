/*
 * Handles a click on the import dialog's confirm button. When XClickUtil reports a fast double
 * click, the click is dropped. Otherwise it logs the view, calls the owner's confirmListener if
 * one is set, and dismisses the owner.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 确认按钮点击：通知确认回调后关闭弹窗，忽略快速重复点击
 */
@NBSInstrumented
class ImportConfirmClickListener implements View.OnClickListener {
    /**
     * The owner's package-private confirmListener is read at click time, so a listener set after
     * construction is still used.
     */
    final ImportDialogBuild owner;

    ImportConfirmClickListener(ImportDialogBuild owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // A dropped click still calls onClickEventExit, so every enter call has a matching exit.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        LocalLog.log(v);
        if (owner.confirmListener != null) {
            owner.confirmListener.onClick(v);
        }
        owner.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
