package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * One-button confirm adapter with a View listener. A click flagged as a fast repeat, keyed by this
 * wrapper's hashCode, skips logging and the listener.
 */
@NBSInstrumented
final class CreateNormDialogConfirmClickListener implements View.OnClickListener {
    final View.OnClickListener listener;

    CreateNormDialogConfirmClickListener(final View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        AppMethodBeat.i(2641);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The early return repeats the exit calls so enter and exit stay paired.
        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(2641);
            return;
        }
        LocalLog.log(v);
        if (listener != null) {
            listener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(2641);
    }
}
