/*
 * Handles the top-right close image of InputDialogBuild. Unless XClickUtil reports a fast double
 * click, it logs the view, calls clickListener.onTopRightCancel if set, and dismisses the dialog;
 * cancelListener is not called here.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 右上角取消点击：通知回调后关闭弹窗，忽略快速重复点击
 */
@NBSInstrumented
class TopRightCancelClickListener implements View.OnClickListener {
    final InputDialogBuild owner;

    TopRightCancelClickListener(InputDialogBuild owner) {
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
            owner.clickListener.onTopRightCancel(v);
        }
        owner.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
