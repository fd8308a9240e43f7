/*
 * Connects a VideoEditorTask to editor progress. It subscribes to Float events tagged
 * VIDEO_EDITOR_PROGRESS on RxEvents, delivers them on the Android main thread and forwards each
 * one to onProgressUpdate. The subscription is collected in the returned UnBinder.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.Constants;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class VideoEditorTask$$EventBinder implements IEventBinder<VideoEditorTask> {

    @Override
    public UnBinder binding(final VideoEditorTask target) {
        UnBinder unBinder = new UnBinder();
        // Only a weak reference to the task is held, so the subscription does not keep the task
        // alive; events that arrive after the task is collected are dropped.
        final WeakReference<VideoEditorTask> reference = new WeakReference<>(target);
        unBinder.add(RxEvents.getInstance().asObservable(Float.class, Constants.VIDEO_EDITOR_PROGRESS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Float>() {
                @Override
                public void call(Float progress) {
                    ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/uploader/ymtinternal/tasks/VideoEditorTask$$EventBinder$1", "rx");
                    if (reference.get() != null) {
                        reference.get().onProgressUpdate(progress);
                    }
                }
            }));
        return unBinder;
    }
}
