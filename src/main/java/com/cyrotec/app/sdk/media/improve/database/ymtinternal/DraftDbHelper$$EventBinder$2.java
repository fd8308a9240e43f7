package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

// 绑定回调事件 onLogout 的代理类
class DraftDbHelper$$EventBinder$2 implements Action1<Object> {
    /**
     * A weak reference, so this subscription does not keep the DraftDbHelper alive after
     * everything else has released it.
     */
    final WeakReference finalThat;
    final DraftDbHelper$$EventBinder draftDbHelper$$EventBinder;

    DraftDbHelper$$EventBinder$2(DraftDbHelper$$EventBinder draftDbHelper$$EventBinder1, WeakReference finalThat1) {
        draftDbHelper$$EventBinder = draftDbHelper$$EventBinder1;
        finalThat = finalThat1;
    }

    @Override
    public void call(
            Object ob) {
        // Reported before each delivery on the rx callback path.
        ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/database/ymtinternal/DraftDbHelper$$EventBinder$2","rx");
        // If the helper has been collected, the logout event is silently dropped.
        if (finalThat.get() != null)
            ((DraftDbHelper) finalThat.get()).onLogout(ob);
    }
}
