/*
 * Subscribes a DraftDbHelper to the "login" and "logout" events on the app's RxEvents bus and
 * delivers each on the Android main thread to the helper's onLogin or onLogout. Both subscriptions
 * go into one UnBinder that is returned to the caller, which decides when they end. The helper is
 * reached only through one shared weak reference, so these subscriptions do not keep it alive.
 * Once it has been collected, events are dropped.
 */
package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DraftDbHelper$$EventBinder implements IEventBinder<DraftDbHelper>{
    @Override
    public UnBinder binding(
             DraftDbHelper target) {
        UnBinder unBinder = new UnBinder();
        // 声明弱引用
        final WeakReference finalThat = new WeakReference(target);

        // 绑定回调事件 onLogin
        unBinder.add(
                RxEvents.getInstance().asObservable(Object.class, "login")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new OnLoginEvent(this,finalThat)
                )
        );

        // 绑定回调事件 onLogout
        unBinder.add(
                RxEvents.getInstance().asObservable(Object.class, "logout")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new OnLogoutEvent(this,finalThat)
                )
        );
        return unBinder;
    }

    // 绑定回调事件 onLogin 的代理类
    static class OnLoginEvent implements Action1<Object> {
        final WeakReference finalThat;
        final DraftDbHelper$$EventBinder binder;

        OnLoginEvent(DraftDbHelper$$EventBinder binder, WeakReference finalThat) {
            this.binder = binder;
            this.finalThat = finalThat;
        }

        @Override
        public void call(
                Object event) {
            ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/database/ymtinternal/DraftDbHelper$$EventBinder$1","rx");
            // Skips the event when the helper has already been garbage collected.
            if (finalThat.get() != null)
                ((DraftDbHelper) finalThat.get()).onLogin(event);
        }
    }

    // 绑定回调事件 onLogout 的代理类
    static class OnLogoutEvent implements Action1<Object> {
        final WeakReference finalThat;
        final DraftDbHelper$$EventBinder binder;

        OnLogoutEvent(DraftDbHelper$$EventBinder binder, WeakReference finalThat) {
            this.binder = binder;
            this.finalThat = finalThat;
        }

        @Override
        public void call(
                Object event) {
            ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/database/ymtinternal/DraftDbHelper$$EventBinder$2","rx");
            // Same guard as the login handler: a collected helper simply misses the logout event.
            if (finalThat.get() != null)
                ((DraftDbHelper) finalThat.get()).onLogout(event);
        }
    }
}
