package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Binds DraftDbHelper.onLogin and onLogout to the "login" and "logout" bus events. Both are
 * observed on the main thread.
 */
public final class DraftDbHelper$$EventBinder implements IEventBinder<DraftDbHelper>{
    @Override
    public UnBinder binding(
             DraftDbHelper target) {
        // Collects both subscriptions, so they can be held and released as one unit.
        UnBinder unBinder = new UnBinder();
        // 声明弱引用
        final WeakReference finalThat = new WeakReference(target);

        // 绑定回调事件 onLogin
        unBinder.add(
                RxEvents.getInstance().asObservable(Object.class, "login")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new DraftDbHelper$$EventBinder$1(this,finalThat)
                )
        );

        // 绑定回调事件 onLogout
        unBinder.add(
                RxEvents.getInstance().asObservable(Object.class, "logout")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new DraftDbHelper$$EventBinder$2(this,finalThat)
                )
        );
        return unBinder;
    }
}
