/*
 * Subscribes a PopupViewManager to string events posted under the SHOW_COMMON_POUP tag and passes
 * each message to its onPopup on the main thread. The returned UnBinder owns the subscription, so
 * events keep arriving until the caller unbinds it.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class PopupViewManager$$EventBinder implements IEventBinder {
    /**
     * Entry point for generic binding. A target that is not a PopupViewManager throws
     * ClassCastException at the cast.
     */
    public UnBinder binding(Object target) {
        AppMethodBeat.i(1760);
        UnBinder binding = binding((PopupViewManager) target);
        AppMethodBeat.o(1760);
        return binding;
    }

    public UnBinder binding(PopupViewManager target) {
        AppMethodBeat.i(1759);
        UnBinder unBinder = new UnBinder();
        // The manager is held weakly, so this subscription does not keep it alive. Once it is
        // collected, later events are ignored.
        WeakReference reference = new WeakReference(target);
        // observeOn moves delivery to the Android main thread, so onPopup runs there no matter
        // which thread posted the event.
        unBinder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"SHOW_COMMON_POUP"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new OnPopupEvent(this, reference)));
        AppMethodBeat.o(1759);
        return unBinder;
    }

    static class OnPopupEvent implements Action1<String> {
        final WeakReference reference;
        final PopupViewManager$$EventBinder binder;

        OnPopupEvent(PopupViewManager$$EventBinder binder, WeakReference reference) {
            this.binder = binder;
            this.reference = reference;
        }

        @Override
        public void call(String pushMessage) {
            AppMethodBeat.i(1758);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$EventBinder$1", "rx");
            dispatchPopup(pushMessage);
            AppMethodBeat.o(1758);
        }

        public void dispatchPopup(String pushMessage) {
            AppMethodBeat.i(1757);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$EventBinder$1", "rx");
            if (this.reference.get() != null) {
                ((PopupViewManager) this.reference.get()).onPopup(pushMessage);
            }
            AppMethodBeat.o(1757);
        }
    }
}
