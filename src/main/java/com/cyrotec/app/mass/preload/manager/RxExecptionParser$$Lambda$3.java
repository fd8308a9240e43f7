package com.cyrotec.app.mass.preload.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.view.CommonPopupView;

final class RxExecptionParser$$Lambda$3 implements Runnable {
    private final Throwable throwable;

    private RxExecptionParser$$Lambda$3(Throwable th) {
        this.throwable = th;
    }

    public static Runnable create(Throwable th) {
        AppMethodBeat.i(31351);
        RxExecptionParser$$Lambda$3 rxExecptionParser$$Lambda$3 = new RxExecptionParser$$Lambda$3(th);
        AppMethodBeat.o(31351);
        return rxExecptionParser$$Lambda$3;
    }

    @Override
    public void run() {
        AppMethodBeat.i(31350);
        AppMethodBeat.i(6400);
        CommonPopupView.Popup_1.show(BaseYMTApp.getApp().getCurrentActivity(), this.throwable.getMessage(), "", RxExecptionParser$$Lambda$4.create(this.throwable));
        AppMethodBeat.o(6400);
        AppMethodBeat.o(31350);
    }
}
