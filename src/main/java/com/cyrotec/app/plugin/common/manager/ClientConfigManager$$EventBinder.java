/*
 * Delivers bus events to a ClientConfigManager. binding subscribes to JSONObject events tagged
 * "universal_config_update" on RxEvents, observes them on the immediate scheduler, and passes each
 * one to the target's onConfigUpdate. The target is reached only through a WeakReference, so the
 * subscription does not keep it reachable. The subscription is added to the returned UnBinder.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ClientConfigManager$$EventBinder implements IEventBinder {

    @Override
    public UnBinder binding(Object target) {
        // The cast throws ClassCastException if the target is not a ClientConfigManager.
        return binding((ClientConfigManager) target);
    }

    public UnBinder binding(ClientConfigManager target) {
        final UnBinder unBinder = new UnBinder();
        WeakReference reference = new WeakReference(target);
        unBinder.add(RxEvents.getInstance().asObservable(JSONObject.class, new String[]{"universal_config_update"})
        .observeOn(Schedulers.immediate())
        .subscribe(new UniversalConfigUpdate(this, reference)));
        return unBinder;
    }

    static class UniversalConfigUpdate implements Action1<JSONObject> {
        final WeakReference reference;
        final ClientConfigManager$$EventBinder binder;

        UniversalConfigUpdate(ClientConfigManager$$EventBinder binder, WeakReference reference) {
            this.binder = binder;
            this.reference = reference;
        }

        @Override
        public void call(JSONObject object) {
            this.forwardConfigUpdate(object);
        }

        public void forwardConfigUpdate(JSONObject config) {
            // Returns null once the manager has been garbage-collected, and then the event is
            // silently dropped.
            final ClientConfigManager manager = (ClientConfigManager) reference.get();
            if (manager != null) {
                manager.onConfigUpdate(config);
            }
        }
    }
}
