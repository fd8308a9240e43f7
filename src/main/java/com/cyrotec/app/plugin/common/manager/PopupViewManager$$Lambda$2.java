package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

import rx.functions.Func1;

/**
 * Func1 over CommonPopupEntity. It returns the Boolean from lambda$null$0 as an Object, and any
 * other input type throws ClassCastException.
 */
final class PopupViewManager$$Lambda$2 implements Func1 {
    private final PopupViewManager arg$1;

    private PopupViewManager$$Lambda$2(PopupViewManager popupViewManager) {
        this.arg$1 = popupViewManager;
    }

    public static Func1 lambdaFactory$(PopupViewManager popupViewManager) {
        AppMethodBeat.i(1778);
        PopupViewManager$$Lambda$2 popupViewManager$$Lambda$2 = new PopupViewManager$$Lambda$2(popupViewManager);
        AppMethodBeat.o(1778);
        return popupViewManager$$Lambda$2;
    }

    public Object call(Object obj) {
        AppMethodBeat.i(1777);
        Boolean valueOf = PopupViewManager.lambda$null$0(this.arg$1, (CommonPopupEntity) obj);
        AppMethodBeat.o(1777);
        return valueOf;
    }
}
