package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

/**
 * Error action. It receives a Throwable and passes it to lambda$null$2 with the captured string.
 * It holds no manager, so it keeps nothing else reachable.
 */
final class PopupViewManager$$Lambda$4 implements Action1 {
    private final String arg$1;

    private PopupViewManager$$Lambda$4(String str) {
        this.arg$1 = str;
    }

    public static Action1 lambdaFactory$(String str) {
        AppMethodBeat.i(1782);
        PopupViewManager$$Lambda$4 popupViewManager$$Lambda$4 = new PopupViewManager$$Lambda$4(str);
        AppMethodBeat.o(1782);
        return popupViewManager$$Lambda$4;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(1781);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$4", "rx");
        PopupViewManager.lambda$null$2(this.arg$1, (Throwable) obj);
        AppMethodBeat.o(1781);
    }
}
