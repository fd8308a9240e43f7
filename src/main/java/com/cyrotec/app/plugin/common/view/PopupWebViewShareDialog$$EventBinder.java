package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.schedulers.Schedulers;

public final class PopupWebViewShareDialog$$EventBinder implements IEventBinder {
    public PopupWebViewShareDialog$$EventBinder() {
    }

    public UnBinder binding(Object obj) {
        AppMethodBeat.i(5351);
        UnBinder des = binding((PopupWebViewShareDialog) obj);
        AppMethodBeat.o(5351);
        return des;
    }

    /**
     * Schedulers.immediate() runs the handler on the posting thread. closeDialog touches views, so
     * "close_dialog" must be posted from the main thread.
     */
    public UnBinder binding(PopupWebViewShareDialog finder) {
        AppMethodBeat.i(5350);
        UnBinder unbinder = new UnBinder();
        WeakReference weakRef = new WeakReference(finder);
        // The returned UnBinder holds this subscription; it stays live until that UnBinder is
        // released.
        unbinder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"close_dialog"}).observeOn(Schedulers.immediate()).subscribe(new PopupWebViewShareDialog$$EventBinder$1(this, weakRef)));
        AppMethodBeat.o(5350);
        return unbinder;
    }
}
