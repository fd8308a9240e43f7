package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Bus callback for "close_dialog". It holds the dialog weakly so the subscription does not keep it
 * alive.
 */
class PopupWebViewShareDialog$$EventBinder$1 implements Action1 {
    final PopupWebViewShareDialog$$EventBinder binder;
    final WeakReference dialogReference;

    PopupWebViewShareDialog$$EventBinder$1(PopupWebViewShareDialog$$EventBinder eventbinder, WeakReference weakreference) {
        super();
        binder = eventbinder;
        dialogReference = weakreference;
    }

    public void call(Object obj) {
        AppMethodBeat.i(5349);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/PopupWebViewShareDialog$$EventBinder$1", "rx");
        // The observable is typed String.class, so the cast holds for values that come through it.
        handleCloseEvent((String) obj);
        AppMethodBeat.o(5349);
    }

    public void handleCloseEvent(java.lang.String s) {
        AppMethodBeat.i(5348);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/PopupWebViewShareDialog$$EventBinder$1", "rx");
        // Once the dialog has been collected, events are dropped silently.
        if (dialogReference.get() != null) {
            ((PopupWebViewShareDialog) dialogReference.get()).closeDialog(s);
        }
        AppMethodBeat.o(5348);
    }
}
