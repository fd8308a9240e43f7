package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Action1;

/**
 * Action1 that receives a List and shows its first advert through the manager while the
 * weakly held activity is alive. Because it is raw-typed, any emission that is not a List throws
 * ClassCastException here.
 */
final class PopupShowAdvertAction implements Action1 {
    private final PopupViewManager manager;
    private final WeakReference activityReference;
    private final String positionTag;

    private PopupShowAdvertAction(PopupViewManager manager, WeakReference activityReference, String positionTag) {
        this.manager = manager;
        this.activityReference = activityReference;
        this.positionTag = positionTag;
    }

    public static Action1 create(PopupViewManager manager, WeakReference activityReference, String positionTag) {
        AppMethodBeat.i(1774);
        PopupShowAdvertAction action = new PopupShowAdvertAction(manager, activityReference, positionTag);
        AppMethodBeat.o(1774);
        return action;
    }

    @Override
    public void call(Object result) {
        AppMethodBeat.i(1773);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$15", "rx");
        List list = (List) result;
        if (this.activityReference.get() != null && !ListUtil.isEmpty(list)) {
            this.manager.showAdvertPop((Activity) this.activityReference.get(), (AdMateriel) list.get(0), this.positionTag);
        }
        AppMethodBeat.o(1773);
    }
}
