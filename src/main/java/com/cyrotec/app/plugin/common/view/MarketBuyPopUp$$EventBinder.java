/*
 * Subscribes a MarketBuyPopUp to Boolean events tagged "start_do_pay_with_tcoin_callback" on the
 * RxEvents bus and forwards each value to its onTcoinPayResult. The returned UnBinder holds the
 * subscription, so delivery lasts until the caller unbinds it. The pop-up is reached only through
 * a weak reference, so the subscription does not keep it alive, and events that arrive after it is
 * collected are dropped.
 */
package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class MarketBuyPopUp$$EventBinder implements IEventBinder {

    /**
     * Untyped entry point: it casts the target, so an argument that is not a MarketBuyPopUp throws
     * ClassCastException.
     */
    public UnBinder binding(Object target) {
        AppMethodBeat.i(4766);
        UnBinder binder = this.binding((MarketBuyPopUp)target);
        AppMethodBeat.o(4766);
        return binder;
    }

    public UnBinder binding(final MarketBuyPopUp target) {
        AppMethodBeat.i(4765);
        UnBinder binder = new UnBinder();
        final WeakReference<MarketBuyPopUp> reference = new WeakReference<>(target);
        // Schedulers.immediate() runs the callback on the thread that posts the event, with no
        // switch to another thread.
        binder.add(RxEvents.getInstance().asObservable(Boolean.class, new String[]{"start_do_pay_with_tcoin_callback"}).observeOn(Schedulers.immediate()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                AppMethodBeat.i(4764);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/MarketBuyPopUp$$EventBinder$1", "rx");
                this.deliverPayResult(result);
                AppMethodBeat.o(4764);
            }

            public void deliverPayResult(Boolean result) {
                AppMethodBeat.i(4763);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/MarketBuyPopUp$$EventBinder$1", "rx");
                MarketBuyPopUp popUp = reference.get();
                if(popUp != null) {
                    popUp.onTcoinPayResult(result);
                }

                AppMethodBeat.o(4763);
            }
        }));
        AppMethodBeat.o(4765);
        return binder;
    }
}
