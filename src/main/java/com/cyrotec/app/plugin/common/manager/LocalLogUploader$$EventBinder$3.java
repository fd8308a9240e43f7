package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Dispatches locallog_incremental_upload to execIncrementalUpload. The target is held weakly, and
 * the event is dropped once the target is gone.
 */
class LocalLogUploader$$EventBinder$3 implements Action1<Object> {
    final LocalLogUploader$$EventBinder binder;
    final WeakReference reference;

    LocalLogUploader$$EventBinder$3(LocalLogUploader$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    @Override
    public void call(Object event) {
        AppMethodBeat.i(1479);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LocalLogUploader$$EventBinder$3", "rx");
        if(this.reference.get() != null) {
            ((LocalLogUploader)this.reference.get()).execIncrementalUpload(event);
        }
        AppMethodBeat.o(1479);
    }
}
