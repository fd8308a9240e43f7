package com.cyrotec.app.mass.preload.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
final class RxExecptionParser$$Lambda$4 implements android.view.View.OnClickListener {
    private final Throwable throwable;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(31354);
        NBSActionInstrumentation.onClickEventEnter(view, this);

        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(31354);
            return;
        }
        LocalLog.log(view);


        throwWrapped(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(31354);
    }

    private RxExecptionParser$$Lambda$4(Throwable th) {
        this.throwable = th;
    }

    public static android.view.View.OnClickListener create(Throwable th) {
        AppMethodBeat.i(31355);
        RxExecptionParser$$Lambda$4 rxExecptionParser$$Lambda$4 = new RxExecptionParser$$Lambda$4(th);
        AppMethodBeat.o(31355);
        return rxExecptionParser$$Lambda$4;
    }

    private void throwWrapped(View view) {
        AppMethodBeat.i(6401);
        RuntimeException exception = new RuntimeException(this.throwable);
        AppMethodBeat.o(6401);
        throw exception;
    }
}
