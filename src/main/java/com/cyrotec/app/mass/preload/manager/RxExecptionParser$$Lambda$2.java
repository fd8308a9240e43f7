package com.cyrotec.app.mass.preload.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.view.CommonPopupView;

final class RxExecptionParser$$Lambda$2 implements Runnable {
    private final Throwable throwable;

    private RxExecptionParser$$Lambda$2(Throwable th) {
        this.throwable = th;
    }

    public static Runnable create(Throwable th) {
        AppMethodBeat.i(31353);
        RxExecptionParser$$Lambda$2 rxExecptionParser$$Lambda$2 = new RxExecptionParser$$Lambda$2(th);
        AppMethodBeat.o(31353);
        return rxExecptionParser$$Lambda$2;
    }

    @Override
    public void run() {
        AppMethodBeat.i(31352);
        AppMethodBeat.i(6402);
        CommonPopupView.Popup_1.show(BaseYMTApp.getApp().getCurrentActivity(),
                this.throwable.getMessage(), "", RxExecptionParser$$Lambda$5.create(this.throwable));
        AppMethodBeat.o(6402);
        AppMethodBeat.o(31352);
    }
}
