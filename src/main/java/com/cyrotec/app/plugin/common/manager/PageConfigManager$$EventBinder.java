package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

public final class PageConfigManager$$EventBinder implements IEventBinder {
    /**
     * Untyped entry. Any object that is not a PageConfigManager throws ClassCastException here.
     */
    public  UnBinder binding(Object object) {
        AppMethodBeat.i(1536);
        UnBinder binder = this.binding((PageConfigManager) object);
        AppMethodBeat.o(1536);
        return binder;
    }

    public  UnBinder binding(PageConfigManager object) {
        AppMethodBeat.i(1535);
        UnBinder binder = new UnBinder();
        final WeakReference reference = new WeakReference(object);
        binder.add(RxEvents.getInstance()
                .asObservable(JSONObject.class, new String[]{"universal_config_update"})
                .observeOn(Schedulers.immediate())
                .subscribe(new PageConfigManager$$EventBinder$1(this, reference)));
        AppMethodBeat.o(1535);
        // The returned UnBinder holds the subscription, and unbinding goes through it.
        return binder;
    }
}
