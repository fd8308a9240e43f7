package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * auto-generated source for rxbus.
 */
class CallTransferManager$$EventBinder$1 implements Action1<Intent> {

    final CallTransferManager$$EventBinder binder;
    final WeakReference reference;

    CallTransferManager$$EventBinder$1(CallTransferManager$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    @Override
    public void call(Intent intent) {
        dispatchEvent(intent);
    }

    /**
     * com.cyrotec.app.plugin.common.manager.CallTransferManager.onEvent(android.content.Intent)
     */
    public void dispatchEvent(Intent intent) {

        // The manager is held only weakly. Once it has been collected, events are dropped silently
        // instead of keeping it alive.
        if (reference.get() != null) ((CallTransferManager) reference.get()).onEvent(intent);
    }

}
