package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Subscriber for the "SHOW_COMMON_POUP" event. It holds the manager only through a WeakReference,
 * so a subscription that is still bound does not keep the manager reachable.
 */
class PopupViewManager$$EventBinder$1 implements Action1<String> {
    final WeakReference val$reference;
    final PopupViewManager$$EventBinder this$0;

    PopupViewManager$$EventBinder$1(PopupViewManager$$EventBinder this$0, WeakReference weakReference) {
        this.this$0 = this$0;
        this.val$reference = weakReference;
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
        // Once the manager has been collected, incoming messages are dropped without error.
        if (this.val$reference.get() != null) {
            ((PopupViewManager) this.val$reference.get()).onPopup(pushMessage);
        }
        AppMethodBeat.o(1757);
    }
}
