package com.cyrotec.app.mass.preload.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

final class RxExecptionParser$$Lambda$1 implements Action1 {
    private static final RxExecptionParser$$Lambda$1 INSTANCE;

    static {
        AppMethodBeat.i(6428);
        INSTANCE = new RxExecptionParser$$Lambda$1();
        AppMethodBeat.o(6428);
    }

    private RxExecptionParser$$Lambda$1() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(6427);
        ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/manager/RxExecptionParser$$Lambda$1","");
        AppMethodBeat.i(6404);
        RxExecptionParser.reportException((Throwable) obj);
        AppMethodBeat.o(6404);
        AppMethodBeat.o(6427);
    }
}
