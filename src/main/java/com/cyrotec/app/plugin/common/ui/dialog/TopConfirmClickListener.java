/*
 * Handles the top confirm button of InputDialogBuild. Unless XClickUtil reports a fast double
 * click, it logs the view, passes the current field text to clickListener.onTopConfirm and then to
 * confirmListener.onConfirm, each only if set, and dismisses the dialog.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 上方确认按钮点击：将输入内容交给回调后关闭弹窗，忽略快速重复点击
 */
@NBSInstrumented
class TopConfirmClickListener implements View.OnClickListener {
    final InputDialogBuild owner;

    TopConfirmClickListener(InputDialogBuild owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // A dropped click still calls onClickEventExit so enter and exit stay paired.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        LocalLog.log(v);
        if (owner.clickListener != null) {
            // The text is read from the field separately for each callback, before dismiss() runs.
            owner.clickListener.onTopConfirm(v, owner.getEditText());
        }
        if (owner.confirmListener != null) {
            owner.confirmListener.onConfirm(v, owner.getEditText());
        }
        owner.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
