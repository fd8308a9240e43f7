package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

import rx.functions.Func1;

/**
 * Func1 over CommonPopupEntity. It returns, as an Object, whether the entity has a payload that
 * passes checkPopUpLimit, and any other input type throws ClassCastException.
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
        CommonPopupEntity entity = (CommonPopupEntity) obj;
        Boolean valueOf = entity != null && entity.pop_payload != null && this.arg$1.checkPopUpLimit(entity.pop_payload);
        AppMethodBeat.o(1777);
        return valueOf;
    }
}
