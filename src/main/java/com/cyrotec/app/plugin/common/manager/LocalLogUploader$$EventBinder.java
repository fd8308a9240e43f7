package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subscribes the target to its three event tags and returns one UnBinder holding all three
 * subscriptions. Every handler sees the target only through a shared weak reference.
 */
public final class LocalLogUploader$$EventBinder implements IEventBinder {
    public UnBinder binding(LocalLogUploader target) {
        AppMethodBeat.i(1480);
        UnBinder action = new UnBinder();
        WeakReference proxy = new WeakReference(target);
        // Schedulers.immediate() runs this handler on whichever thread posted the event.
        action.add(RxEvents.getInstance().asObservable(Object.class, new String[]{"upload_current_logs"}).observeOn(Schedulers.immediate()).subscribe(new LocalLogUploader$$EventBinder$1(this, proxy)));
        action.add(RxEvents.getInstance().asObservable(String.class, new String[]{"upload_local_logs"}).observeOn(Schedulers.immediate()).subscribe(new LocalLogUploader$$EventBinder$2(this, proxy)));
        // Incremental upload events are delivered on the Android main thread.
        action.add(RxEvents.getInstance().asObservable(Object.class, new String[]{"locallog_incremental_upload"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new LocalLogUploader$$EventBinder$3(this, proxy)));
        AppMethodBeat.o(1480);
        return action;
    }

    /**
     * Casts the target to LocalLogUploader, so any other type throws ClassCastException.
     */
    public UnBinder binding(Object target) {
        AppMethodBeat.i(1481);
        UnBinder unbinder = this.binding((LocalLogUploader)target);
        AppMethodBeat.o(1481);
        return unbinder;
    }
}
