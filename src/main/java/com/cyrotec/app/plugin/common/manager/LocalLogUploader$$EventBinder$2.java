package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * Dispatches upload_local_logs strings to uploadFiles(String) by way of uploadLocalLogs. The weak
 * reference lets the target be collected; after that, events are ignored.
 */
class LocalLogUploader$$EventBinder$2 implements Action1<String> {
    final LocalLogUploader$$EventBinder binder;
    final WeakReference reference;

    LocalLogUploader$$EventBinder$2(LocalLogUploader$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    /**
     * The call is skipped when the referenced target has been collected.
     */
    public void uploadLocalLogs(String value) {
        AppMethodBeat.i(1477);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LocalLogUploader$$EventBinder$2", "rx");
        if(this.reference.get() != null) {
            ((LocalLogUploader)this.reference.get()).uploadFiles(value);
        }

        AppMethodBeat.o(1477);
    }

    @Override
    public void call(String value) {
        AppMethodBeat.i(1478);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LocalLogUploader$$EventBinder$2", "rx");
        this.uploadLocalLogs(value);
        AppMethodBeat.o(1478);
    }
}
