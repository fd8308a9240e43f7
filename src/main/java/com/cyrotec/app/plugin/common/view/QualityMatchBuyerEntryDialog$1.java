package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Click handler for the close icon; it only dismisses the dialog.
 */
@NBSInstrumented
class QualityMatchBuyerEntryDialog$1 implements View.OnClickListener {

    final QualityMatchBuyerEntryDialog dialog;

    QualityMatchBuyerEntryDialog$1(QualityMatchBuyerEntryDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        AppMethodBeat.i(5456);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Repeated taps are filtered per listener via hashCode(); the early return must still call
        // onClickEventExit and o() so enter and exit stay paired.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5456);
            return;
        }
        LocalLog.log(view);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5456);
    }
}
