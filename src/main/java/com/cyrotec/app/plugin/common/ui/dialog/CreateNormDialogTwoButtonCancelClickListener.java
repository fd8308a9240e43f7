package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Cancel-slot adapter for the two-button builder. A click flagged as a fast repeat, keyed by this
 * wrapper's hashCode, skips logging and the listener.
 */
@NBSInstrumented
final class CreateNormDialogTwoButtonCancelClickListener implements View.OnClickListener {
    final View.OnClickListener cancelListener;

    CreateNormDialogTwoButtonCancelClickListener(final View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(final View v) {
        AppMethodBeat.i(2642);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The early return repeats the exit calls so enter and exit stay paired.
        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(2642);
            return;
        }
        LocalLog.log(v);
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(2642);
    }
}
