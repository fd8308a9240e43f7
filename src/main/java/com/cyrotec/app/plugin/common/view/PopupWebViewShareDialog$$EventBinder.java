/*
 * Subscribes a PopupWebViewShareDialog to String events tagged "close_dialog" on the shared
 * RxEvents bus and forwards each one to the dialog's closeDialog. binding wraps the dialog in a
 * WeakReference, so the live subscription does not keep a dismissed dialog reachable. It returns
 * an UnBinder that holds that subscription so it can be released later. Events are handled on
 * whatever thread emits them.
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

public final class PopupWebViewShareDialog$$EventBinder implements IEventBinder {
    public PopupWebViewShareDialog$$EventBinder() {
    }

    /**
     * Entry point for untyped callers; the cast throws ClassCastException for anything that is not
     * a PopupWebViewShareDialog.
     */
    public UnBinder binding(Object target) {
        AppMethodBeat.i(5351);
        UnBinder unbinder = binding((PopupWebViewShareDialog) target);
        AppMethodBeat.o(5351);
        return unbinder;
    }

    public UnBinder binding(PopupWebViewShareDialog dialog) {
        AppMethodBeat.i(5350);
        UnBinder unbinder = new UnBinder();
        WeakReference weakRef = new WeakReference(dialog);
        // Schedulers.immediate runs the action on the emitting thread, so an event posted from a
        // background thread reaches closeDialog off the main thread.
        unbinder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"close_dialog"}).observeOn(Schedulers.immediate()).subscribe(new OnCloseDialogEvent(this, weakRef)));
        AppMethodBeat.o(5350);
        return unbinder;
    }

    static class OnCloseDialogEvent implements Action1 {
        final PopupWebViewShareDialog$$EventBinder binder;
        final WeakReference dialogReference;

        OnCloseDialogEvent(PopupWebViewShareDialog$$EventBinder binder, WeakReference dialogReference) {
            super();
            this.binder = binder;
            this.dialogReference = dialogReference;
        }

        public void call(Object event) {
            AppMethodBeat.i(5349);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/PopupWebViewShareDialog$$EventBinder$1", "rx");
            handleCloseEvent((String) event);
            AppMethodBeat.o(5349);
        }

        public void handleCloseEvent(java.lang.String event) {
            AppMethodBeat.i(5348);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/PopupWebViewShareDialog$$EventBinder$1", "rx");
            // A cleared reference means the dialog has been collected, and the event is then
            // dropped.
            if (dialogReference.get() != null) {
                ((PopupWebViewShareDialog) dialogReference.get()).closeDialog(event);
            }
            AppMethodBeat.o(5348);
        }
    }
}
