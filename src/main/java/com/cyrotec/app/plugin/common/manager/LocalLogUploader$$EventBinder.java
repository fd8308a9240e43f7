/*
 * Connects a LocalLogUploader to three RxEvents tags and passes each event to the matching
 * uploader method. binding creates one WeakReference to the target, shares it among three Action1
 * subscribers, and gathers their subscriptions in the returned UnBinder. Because the target is
 * held only weakly, the subscriptions do not keep it alive, and each action does nothing once the
 * target has been collected. The two upload tags are handled on the posting thread, and the
 * incremental tag is handled on the Android main thread.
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
import rx.schedulers.Schedulers;

public final class LocalLogUploader$$EventBinder implements IEventBinder {
    /**
     * All three subscribers share the same WeakReference, so they all stop acting at the same
     * moment. The returned UnBinder holds all three subscriptions.
     */
    public UnBinder binding(LocalLogUploader target) {
        AppMethodBeat.i(1480);
        UnBinder unBinder = new UnBinder();
        WeakReference reference = new WeakReference(target);
        // Schedulers.immediate() runs the action synchronously on whatever thread posted the
        // event, so the uploader method runs on that thread too.
        unBinder.add(RxEvents.getInstance().asObservable(Object.class, new String[]{"upload_current_logs"}).observeOn(Schedulers.immediate()).subscribe(new UploadCurrentLogs(this, reference)));
        unBinder.add(RxEvents.getInstance().asObservable(String.class, new String[]{"upload_local_logs"}).observeOn(Schedulers.immediate()).subscribe(new UploadLocalLogs(this, reference)));
        // Observed on the Android main thread. The uploader's periodic scan runs there, while the
        // file work itself goes to an executor.
        unBinder.add(RxEvents.getInstance().asObservable(Object.class, new String[]{"locallog_incremental_upload"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new IncrementalUpload(this, reference)));
        AppMethodBeat.o(1480);
        return unBinder;
    }

    public UnBinder binding(Object target) {
        AppMethodBeat.i(1481);
        // The cast throws ClassCastException if the target is not a LocalLogUploader.
        UnBinder unbinder = this.binding((LocalLogUploader)target);
        AppMethodBeat.o(1481);
        return unbinder;
    }

    static class UploadCurrentLogs implements Action1<Object> {
        final LocalLogUploader$$EventBinder binder;
        final WeakReference reference;

        UploadCurrentLogs(LocalLogUploader$$EventBinder binder, WeakReference reference) {
            this.binder = binder;
            this.reference = reference;
        }

        @Override
        public void call(Object event) {
            AppMethodBeat.i(1476);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/LocalLogUploader$$EventBinder$1", "rx");
            // If the uploader has been garbage-collected, the event is dropped silently.
            if(this.reference.get() != null) {
                ((LocalLogUploader)this.reference.get()).uploadNowLog(event);
            }
            AppMethodBeat.o(1476);
        }
    }

    static class UploadLocalLogs implements Action1<String> {
        final LocalLogUploader$$EventBinder binder;
        final WeakReference reference;

        UploadLocalLogs(LocalLogUploader$$EventBinder binder, WeakReference reference) {
            this.binder = binder;
            this.reference = reference;
        }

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
            // Hands the comma-separated day list to LocalLogUploader.uploadFiles(String) through
            // the helper above.
            this.uploadLocalLogs(value);
            AppMethodBeat.o(1478);
        }
    }

    static class IncrementalUpload implements Action1<Object> {
        final LocalLogUploader$$EventBinder binder;
        final WeakReference reference;

        IncrementalUpload(LocalLogUploader$$EventBinder binder, WeakReference reference) {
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
}
