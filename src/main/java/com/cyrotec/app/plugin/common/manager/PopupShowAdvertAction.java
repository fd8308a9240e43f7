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
final class PopupViewManager$$Lambda$15 implements Action1 {
    private final PopupViewManager arg$1;
    private final WeakReference arg$2;
    private final String arg$3;

    private PopupViewManager$$Lambda$15(PopupViewManager popupViewManager, WeakReference weakReference, String str) {
        this.arg$1 = popupViewManager;
        this.arg$2 = weakReference;
        this.arg$3 = str;
    }

    public static Action1 lambdaFactory$(PopupViewManager popupViewManager, WeakReference weakReference, String str) {
        AppMethodBeat.i(1774);
        PopupViewManager$$Lambda$15 popupViewManager$$Lambda$15 = new PopupViewManager$$Lambda$15(popupViewManager, weakReference, str);
        AppMethodBeat.o(1774);
        return popupViewManager$$Lambda$15;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(1773);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$15", "rx");
        List list = (List) obj;
        if (this.arg$2.get() != null && !ListUtil.isEmpty(list)) {
            this.arg$1.showAdvertPop((Activity) this.arg$2.get(), (AdMateriel) list.get(0), this.arg$3);
        }
        AppMethodBeat.o(1773);
    }
}
