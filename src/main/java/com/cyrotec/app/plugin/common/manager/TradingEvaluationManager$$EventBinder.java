/*
 * Connects a TradingEvaluationManager to the RxEvents bus under the tag
 * INTENT_ACTION_EVALUATE_PUSH_RECEIVE. It makes one subscription for Intent events and one for
 * IEventCallback events, and each forwards to the matching onEvent overload. The target is reached
 * only through a WeakReference, so these subscriptions do not keep it reachable, and an event that
 * arrives after it has been collected is dropped. Both subscriptions go into one UnBinder, which
 * the caller keeps so it can release them together.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.interfaces.IEventCallback;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class TradingEvaluationManager$$EventBinder implements IEventBinder {
    /**
     * Untyped entry point required by IEventBinder; the cast throws ClassCastException when target
     * is not a TradingEvaluationManager.
     */
    public UnBinder binding(Object target) {
        AppMethodBeat.i(1979);
        UnBinder unBinder = binding((TradingEvaluationManager) target);
        AppMethodBeat.o(1979);
        return unBinder;
    }

    public UnBinder binding(final TradingEvaluationManager target) {
        AppMethodBeat.i(1978);
        UnBinder unBinder = new UnBinder();
        final WeakReference<TradingEvaluationManager> weakReference = new WeakReference<>(target);
        // Schedulers.immediate() runs the handler on the thread that posted the event, so onEvent
        // is not moved to the UI thread here; showPayloadDialog does that itself with a
        // main-looper Handler.
        unBinder.add(RxEvents.getInstance().asObservable(Intent.class, new String[]{TradingEvaluationManager.INTENT_ACTION_EVALUATE_PUSH_RECEIVE}).observeOn(Schedulers.immediate()).subscribe(new Action1<Intent>() {
            public void call(Intent intent) {
                AppMethodBeat.i(1975);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/TradingEvaluationManager$$EventBinder$1", "rx");
                dispatchIntentEvent(intent);
                AppMethodBeat.o(1975);
            }

            public void dispatchIntentEvent(Intent intent) {
                AppMethodBeat.i(1974);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/TradingEvaluationManager$$EventBinder$1", "rx");
                // Skips delivery once the manager has been garbage-collected.
                if (weakReference.get() != null) {
                    weakReference.get().onEvent(intent);
                }
                AppMethodBeat.o(1974);
            }
        }));
        // Second subscription under the same tag, typed to IEventCallback, so a poster that wants
        // a result when the dialog closes reaches the overload that passes the callback along.
        unBinder.add(RxEvents.getInstance().asObservable(IEventCallback.class, new String[]{TradingEvaluationManager.INTENT_ACTION_EVALUATE_PUSH_RECEIVE}).observeOn(Schedulers.immediate()).subscribe(new Action1<IEventCallback>() {
            public void call(IEventCallback eventCallback) {
                AppMethodBeat.i(1977);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/TradingEvaluationManager$$EventBinder$2", "rx");
                dispatchCallbackEvent(eventCallback);
                AppMethodBeat.o(1977);
            }

            public void dispatchCallbackEvent(IEventCallback eventCallback) {
                AppMethodBeat.i(30982);
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/TradingEvaluationManager$$EventBinder$2", "rx");
                if (weakReference.get() != null) {
                    weakReference.get().onEvent(eventCallback);
                }
                AppMethodBeat.o(30982);
            }
        }));
        AppMethodBeat.o(1978);
        return unBinder;
    }
}
