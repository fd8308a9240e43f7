/*
 * Connects an InstantPopNotificationHandler to the RxEvents bus. binding subscribes to Intent
 * events tagged "action_popUp" and forwards each to the host's onEvent. It returns an UnBinder
 * holding the subscription so the caller can end it.
 */
package com.cyrotec.app.plugin.common.controller;

import android.content.Intent;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class InstantPopNotificationHandler$$EventBinder implements IEventBinder {

    @Override
    public UnBinder binding(Object host) {
        return binding((InstantPopNotificationHandler)host);
    }

    public UnBinder binding(final InstantPopNotificationHandler  host) {

        UnBinder binder = new UnBinder();
        // Holding the host weakly keeps the subscription from keeping it alive; the null check at
        // delivery skips events once it is collected.
        final WeakReference<InstantPopNotificationHandler> ref = new WeakReference<>(host);

        binder.add(RxEvents.getInstance().asObservable(Intent.class,
                new String[]{"action_popUp"})
                .observeOn(Schedulers.immediate())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (ref.get() != null) {
                            ref.get().onEvent((Intent) o);
                        }
                    }
                }));
        return binder;
    }
}
