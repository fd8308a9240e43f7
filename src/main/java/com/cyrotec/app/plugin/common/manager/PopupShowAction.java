package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

/**
 * Action1 that hands each CommonPopupEntity to showPopupByType on the captured manager.
 */
final class PopupViewManager$$Lambda$3 implements Action1 {
    private final PopupViewManager arg$1;

    private PopupViewManager$$Lambda$3(PopupViewManager popupViewManager) {
        this.arg$1 = popupViewManager;
    }

    public static Action1 lambdaFactory$(PopupViewManager popupViewManager) {
        AppMethodBeat.i(1780);
        PopupViewManager$$Lambda$3 popupViewManager$$Lambda$3 = new PopupViewManager$$Lambda$3(popupViewManager);
        AppMethodBeat.o(1780);
        return popupViewManager$$Lambda$3;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(1779);
        // The path string passed to ThreadMonitor names this class; keep it in step if the class
        // is renamed or moved.
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$3", "rx");
        this.arg$1.showPopupByType((CommonPopupEntity) obj);
        AppMethodBeat.o(1779);
    }
}
