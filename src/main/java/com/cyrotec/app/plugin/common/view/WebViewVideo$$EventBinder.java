/*
 * Subscribes a WebViewVideo to the rx event bus. binding(Object) casts and delegates to the typed
 * overload, which registers one subscription for String events tagged "login" and one for
 * "logout". Both are collected in one UnBinder, and delivery stops only when the caller unbinds
 * it. Schedulers.immediate() runs each callback on the thread that posts the event.
 */
package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class WebViewVideo$$EventBinder implements com.cyrotec.app.rxbus.IEventBinder {
    @Override
    public com.cyrotec.app.rxbus.UnBinder binding(java.lang.Object target) {
        AppMethodBeat.i(6057);
        // A target that is not a WebViewVideo throws ClassCastException at this cast.
        com.cyrotec.app.rxbus.UnBinder binding = binding((WebViewVideo) target);
        AppMethodBeat.o(6057);
        return binding;
    }

    public com.cyrotec.app.rxbus.UnBinder binding(WebViewVideo webViewVideo) {
        AppMethodBeat.i(6056);
        com.cyrotec.app.rxbus.UnBinder unBinder = new com.cyrotec.app.rxbus.UnBinder();
        // Both subscribers reach the view only through this weak reference, so the subscriptions
        // never keep it alive; once it is collected, incoming events are dropped.
        final java.lang.ref.WeakReference reference = new java.lang.ref.WeakReference(webViewVideo);
        unBinder.add(com.cyrotec.app.rxbus.RxEvents.getInstance()
                .asObservable(java.lang.String.class, new java.lang.String[]{"login"})
                .observeOn(Schedulers.immediate())
                .subscribe(new Action1<java.lang.String>() {
                    @Override
                    public void call(java.lang.String value) {
                        AppMethodBeat.i(6052);
                        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/WebViewVideo$$EventBinder$1", "rx");
                        if (reference.get() != null) {
                            ((WebViewVideo) reference.get()).logIn(value);
                        }
                        AppMethodBeat.o(6052);
                    }
                }));
        unBinder.add(com.cyrotec.app.rxbus.RxEvents.getInstance()
                .asObservable(java.lang.String.class, new java.lang.String[]{"logout"})
                .observeOn(Schedulers.immediate())
                .subscribe(new Action1<java.lang.String>() {
                    @Override
                    public void call(java.lang.String value) {
                        AppMethodBeat.i(6054);
                        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/WebViewVideo$$EventBinder$2", "rx");
                        if (reference.get() != null) {
                            ((WebViewVideo) reference.get()).logOut(value);
                        }
                        AppMethodBeat.o(6054);
                    }
                }));
        AppMethodBeat.o(6056);
        return unBinder;
    }
}
