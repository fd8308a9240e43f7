package com.cyrotec.app.mass.preload.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import rx.Observable;
import rx.Subscriber;

final class RxFileObserver$$Lambda$1 implements Observable.OnSubscribe {
    private final RxFileObserver observer;

    private RxFileObserver$$Lambda$1(RxFileObserver rxFileObserver) {
        this.observer = rxFileObserver;
    }

    public static Observable.OnSubscribe create(RxFileObserver rxFileObserver) {
        AppMethodBeat.i(6358);
        RxFileObserver$$Lambda$1 rxFileObserver$$Lambda$1 = new RxFileObserver$$Lambda$1(rxFileObserver);
        AppMethodBeat.o(6358);
        return rxFileObserver$$Lambda$1;
    }

    public void call(Object obj) {
        AppMethodBeat.i(6357);
        final RxFileObserver rxFileObserver = this.observer;
        Subscriber subscriber = (Subscriber) obj;
        AppMethodBeat.i(6374);
        if (rxFileObserver.subscriber == null) {
            rxFileObserver.subscriber = subscriber;
        }

        rxFileObserver.startWatching();

        subscriber.add(new RxFileObserver$1(rxFileObserver));


        AppMethodBeat.o(6374);
        AppMethodBeat.o(6357);
    }
}
