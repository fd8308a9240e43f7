package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Binds one PopupViewManager to the "SHOW_COMMON_POUP" event. The returned UnBinder holds the
 * subscription, so releasing that UnBinder is what ends delivery.
 */
public final class PopupViewManager$$EventBinder implements IEventBinder {
    public UnBinder binding(Object target) {
        AppMethodBeat.i(1760);
        // Throws ClassCastException if the target is not a PopupViewManager.
        UnBinder binding = binding((PopupViewManager) target);
        AppMethodBeat.o(1760);
        return binding;
    }

    public UnBinder binding(PopupViewManager target) {
        AppMethodBeat.i(1759);
        UnBinder unBinder = new UnBinder();
        WeakReference reference = new WeakReference(target);
        // observeOn(mainThread) makes onPopup run on the UI thread whatever thread posted the
        // event.
        unBinder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"SHOW_COMMON_POUP"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new PopupViewManager$$EventBinder$1(this, reference)));
        AppMethodBeat.o(1759);
        return unBinder;
    }
}
