package com.cyrotec.app.mass.preload.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
final class RxExecptionParser$$Lambda$5 implements android.view.View.OnClickListener {
    private final Throwable throwable;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(31357);
        NBSActionInstrumentation.onClickEventEnter(view, this);

        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(31357);
            return;
        }
        LocalLog.log(view);


        throwWrapped(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(31357);
    }

    private RxExecptionParser$$Lambda$5(Throwable th) {
        this.throwable = th;
    }

    public static android.view.View.OnClickListener create(Throwable th) {
        AppMethodBeat.i(31358);
        RxExecptionParser$$Lambda$5 rxExecptionParser$$Lambda$5 = new RxExecptionParser$$Lambda$5(th);
        AppMethodBeat.o(31358);
        return rxExecptionParser$$Lambda$5;
    }

    private void throwWrapped(View view) {
        AppMethodBeat.i(6403);
        RxExecptionParser.RxRuntimeException exception = new RxExecptionParser.RxRuntimeException(this.throwable);
        AppMethodBeat.o(6403);
        throw exception;
    }
}
