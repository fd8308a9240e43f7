package com.cyrotec.app.mass.preload.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import rx.android.MainThreadSubscription;

class RxFileObserver$1 extends MainThreadSubscription {
    final RxFileObserver observer;

    RxFileObserver$1(RxFileObserver rxFileObserver) {
        this.observer = rxFileObserver;
    }

    protected void onUnsubscribe() {
        AppMethodBeat.i(6359);
        this.observer.stopWatching();
        AppMethodBeat.o(6359);
    }
}
