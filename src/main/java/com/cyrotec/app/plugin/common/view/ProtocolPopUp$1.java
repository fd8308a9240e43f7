package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

/**
 * Confirm handler: blocks until the visible protocol checkbox is checked, then closes the dialog
 * and forwards the tap.
 */
@NBSInstrumented
class ProtocolPopUp$1 implements android.view.View.OnClickListener {
    final ProtocolPopUp popup;
    final android.view.View.OnClickListener listener;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(5396);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5396);
            return;
        }
        LocalLog.log(view);
        // A hidden checkbox counts as accepted.
        if (popup.protocolCheckBox.getVisibility() == View.VISIBLE && !popup.protocolCheckBox.isChecked()) {
            ToastUtil.show("确认协议后才能继续");
        } else {
            // The dialog is dismissed before the listener runs, and the listener gets the confirm
            // view. A null listener only closes the dialog.
            popup.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5396);
    }

    ProtocolPopUp$1(ProtocolPopUp popup, View.OnClickListener onclicklistener) {
        super();
        this.popup = popup;
        this.listener = onclicklistener;
    }
}
