/*
 * Connects a ProgressView to the RxEvents bus. It subscribes to State events under the
 * "notify_upload_state" key, switches delivery to the Android main thread and passes each event to
 * the view's notifyState. The view is held through a WeakReference, so the subscription does not
 * keep it alive, and events that arrive after it is collected are dropped. The returned UnBinder
 * owns the subscription, and ProgressView releases it on detach.
 */
package com.cyrotec.app.plugin.common.view;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.sdk.media.improve.uploader.entry.State;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class ProgressView$$EventBinder implements IEventBinder<ProgressView> {
    @Override
    public UnBinder binding(final ProgressView view) {
        UnBinder unBinder = new UnBinder();
        final WeakReference<ProgressView> reference = new WeakReference<ProgressView>(view);
        unBinder.add(RxEvents.getInstance().asObservable(State.class, "notify_upload_state").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<State>() {
            @Override
            public void call(State state) {
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/ProgressView$$EventBinder$1", "rx");
                renderState(state);
            }

            public void renderState(State state) {
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/ProgressView$$EventBinder$1", "rx");
                // Checks the weak reference before use, so events reaching a collected view are
                // skipped.
                if (reference.get() != null) {
                    reference.get().notifyState(state);
                }
            }
        }));
        return unBinder;
    }
}
