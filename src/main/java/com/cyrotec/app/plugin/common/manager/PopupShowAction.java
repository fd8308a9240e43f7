package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

/**
 * Action1 that hands each CommonPopupEntity to showPopupByType on the captured manager.
 */
final class PopupShowAction implements Action1 {
    private final PopupViewManager manager;

    private PopupShowAction(PopupViewManager manager) {
        this.manager = manager;
    }

    public static Action1 create(PopupViewManager manager) {
        AppMethodBeat.i(1780);
        PopupShowAction action = new PopupShowAction(manager);
        AppMethodBeat.o(1780);
        return action;
    }

    @Override
    public void call(Object entity) {
        AppMethodBeat.i(1779);
        // The path string passed to ThreadMonitor names this action as it was built: PopupViewManager's
        // third lambda. The other ThreadMonitor tags keep their built names the same way.
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$3", "rx");
        this.manager.showPopupByType((CommonPopupEntity) entity);
        AppMethodBeat.o(1779);
    }
}
