package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Dispatches upload_current_logs to uploadNowLog. The weak reference means the subscription does
 * not keep the target alive, and the event is dropped once the target is gone.
 */
class LocalLogUploader$$EventBinder$1 implements Action1<Object> {
    final LocalLogUploader$$EventBinder binder;
    final WeakReference reference;

    LocalLogUploader$$EventBinder$1(LocalLogUploader$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    @Override
    public void call(Object event) {
        AppMethodBeat.i(1476);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LocalLogUploader$$EventBinder$1", "rx");
        if(this.reference.get() != null) {
            ((LocalLogUploader)this.reference.get()).uploadNowLog(event);
        }
        AppMethodBeat.o(1476);
    }
}
