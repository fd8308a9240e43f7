package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

public final class ClientConfigManager$$EventBinder implements IEventBinder {

    @Override
    public UnBinder binding(Object target) {
        return binding((ClientConfigManager) target);
    }

    /**
     * Subscribes to JSONObject events tagged "universal_config_update". Schedulers.immediate()
     * runs the handler on whichever thread posts the event. The returned UnBinder cancels the
     * subscription.
     */
    public UnBinder binding(ClientConfigManager target) {
        final UnBinder unBinder = new UnBinder();
        WeakReference reference = new WeakReference(target);
        unBinder.add(RxEvents.getInstance().asObservable(JSONObject.class, new String[]{"universal_config_update"})
        .observeOn(Schedulers.immediate())
        .subscribe(new ClientConfigManager$$EventBinder$1(this, reference)));
        return unBinder;
    }
}
