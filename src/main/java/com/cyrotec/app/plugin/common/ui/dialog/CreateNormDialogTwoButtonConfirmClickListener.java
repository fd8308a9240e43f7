package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Confirm adapter for the two-button builder. A click flagged as a fast repeat, keyed by this
 * wrapper's hashCode, skips logging and the listener.
 */
@NBSInstrumented
final class CreateNormDialogTwoButtonConfirmClickListener implements View.OnClickListener {
    final View.OnClickListener sureListener;

    CreateNormDialogTwoButtonConfirmClickListener(final View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    @Override
    public void onClick(final View v) {
        AppMethodBeat.i(2643);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The early return repeats the exit calls so enter and exit stay paired.
        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(2643);
            return;
        }
        LocalLog.log(v);
        if (sureListener != null) {
            sureListener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(2643);
    }
}
