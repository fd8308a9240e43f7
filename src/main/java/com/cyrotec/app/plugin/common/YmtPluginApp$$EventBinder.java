/*
 * Subscribes a YmtPluginApp host to Activity values posted on RxEvents under
 * ACTIVITY_CHANDGED_EVENT and hands each one to the host's onActivityChangedEvent on the posting
 * thread. The returned UnBinder holds the subscription so the caller can cancel it.
 */
package com.cyrotec.app.plugin.common;

import android.app.Activity;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
* 事件绑定器
*/
public final class YmtPluginApp$$EventBinder implements IEventBinder {
    public UnBinder binding(Object host) {
		return binding((YmtPluginApp)host);
    }

	public UnBinder binding(YmtPluginApp host) {
        UnBinder binder = new UnBinder();
//-----------------ACTIVITY_CHANDGED_EVENT-----------------
		final WeakReference<YmtPluginApp> hostRef = new WeakReference<>(host);
        // Schedulers.immediate() means delivery runs synchronously on whichever thread posted the
        // event.
        binder.add(RxEvents.getInstance().asObservable(Activity.class,new String[]{YmtPluginApp.ACTIVITY_CHANDGED_EVENT}).observeOn(Schedulers.immediate()).subscribe(new Action1<Activity>() {
            @Override
            public void call(Activity value) {
            		dispatchActivityChanged(value);
			}
			public void dispatchActivityChanged(Activity value) {
				YmtPluginApp target = hostRef.get();
				if (target != null)
					target.onActivityChangedEvent(value);
            }
        }));
        return binder;
    }
    }
