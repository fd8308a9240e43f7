/*
 * Connects UpLoadMediaView to the RxEvents bus. binding subscribes to Intent events tagged
 * action_deletePublishVideo, delivers them on the Android main thread and passes each one to the
 * view's onDelVideo. It holds the view only through a WeakReference, so the subscription does not
 * keep the view alive. The view keeps the returned UnBinder and calls unbind on it when it
 * detaches or unregisters.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Intent;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class UpLoadMediaView$$EventBinder implements IEventBinder<UpLoadMediaView> {
    @Override
    public UnBinder binding(UpLoadMediaView subscriber) {
        UnBinder unBinder = new UnBinder();
        final WeakReference<UpLoadMediaView> subscriberWeakReference = new WeakReference<>(subscriber);
        unBinder.add(RxEvents.getInstance().asObservable(Intent.class, new String[]{"action_deletePublishVideo"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/UpLoadMediaView$$EventBinder$1","rx");
                deleteVideo(intent);
            }

            public void deleteVideo(Intent intent) {
                ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/UpLoadMediaView$$EventBinder$1","rx");
                // The reference is cleared once the view has been collected, and the event is then
                // dropped without any effect.
                if (subscriberWeakReference.get() != null) {
                    subscriberWeakReference.get().onDelVideo(intent);
                }
            }
        }));
        return unBinder;
    }
}
