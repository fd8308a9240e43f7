package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

import rx.functions.Func1;

/**
 * Func1 over CommonPopupEntity. It returns, as an Object, whether the entity has a payload that
 * passes checkPopUpLimit, and any other input type throws ClassCastException.
 */
final class PopupLimitFilter implements Func1 {
    private final PopupViewManager manager;

    private PopupLimitFilter(PopupViewManager manager) {
        this.manager = manager;
    }

    public static Func1 create(PopupViewManager manager) {
        AppMethodBeat.i(1778);
        PopupLimitFilter filter = new PopupLimitFilter(manager);
        AppMethodBeat.o(1778);
        return filter;
    }

    public Object call(Object value) {
        AppMethodBeat.i(1777);
        CommonPopupEntity entity = (CommonPopupEntity) value;
        Boolean allowed = entity != null && entity.pop_payload != null && this.manager.checkPopUpLimit(entity.pop_payload);
        AppMethodBeat.o(1777);
        return allowed;
    }
}
