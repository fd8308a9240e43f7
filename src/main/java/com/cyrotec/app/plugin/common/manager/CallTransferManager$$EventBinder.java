/*
 * Routes bus events tagged "action_callTransferManager" to a CallTransferManager's
 * onEvent(Intent). binding(Object) casts its argument and subscribes one OnCallTransferEvent that
 * holds the manager only weakly, so the subscription does not keep it alive. Each event is
 * delivered through call, then dispatchEvent, then onEvent. The returned UnBinder holds the
 * subscription.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * auto-generated source for rxbus.
 */

public final class CallTransferManager$$EventBinder implements IEventBinder {

    public UnBinder binding(CallTransferManager object) {
        UnBinder binder = new UnBinder();
        WeakReference reference = new WeakReference(object);

        // Only Intent events carrying this tag reach the action. Schedulers.immediate() runs it on
        // whichever thread posted the event.
        binder.add(RxEvents.getInstance()
                .asObservable(Intent.class, new String[]{"action_callTransferManager"})
                .observeOn(Schedulers.immediate())
                .subscribe(new OnCallTransferEvent(this, reference)));

        return binder;
    }

    @Override
    public UnBinder binding(Object object) {
        // A non-CallTransferManager argument fails here with ClassCastException.
        return binding((CallTransferManager) object);
    }

    /**
     * auto-generated source for rxbus.
     */
    static class OnCallTransferEvent implements Action1<Intent> {

        final CallTransferManager$$EventBinder binder;
        final WeakReference reference;

        OnCallTransferEvent(CallTransferManager$$EventBinder binder, WeakReference reference) {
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

            // Once the manager has been garbage-collected, the event is dropped without error.
            if (reference.get() != null) ((CallTransferManager) reference.get()).onEvent(intent);
        }

    }
}
