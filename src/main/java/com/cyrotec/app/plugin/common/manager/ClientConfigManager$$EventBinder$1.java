package com.cyrotec.app.plugin.common.manager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Keeps the manager only through a WeakReference, so this subscription never prevents it from
 * being collected.
 */
class ClientConfigManager$$EventBinder$1 implements Action1<JSONObject> {
    final WeakReference reference;
    final ClientConfigManager$$EventBinder binder;

    ClientConfigManager$$EventBinder$1(ClientConfigManager$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    @Override
    public void call(JSONObject object) {
        this.forwardConfigUpdate(object);
    }

    public void forwardConfigUpdate(JSONObject arg) {
        // If the manager has already been collected, the update is dropped silently.
        final ClientConfigManager $$receiver = (ClientConfigManager) reference.get();
        if ($$receiver != null) {
            $$receiver.onConfigUpdate(arg);
        }
    }
}
