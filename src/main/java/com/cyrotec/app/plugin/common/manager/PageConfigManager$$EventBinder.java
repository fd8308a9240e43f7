/*
 * Subscribes a PageConfigManager to JSONObject events tagged "universal_config_update" on RxEvents
 * and returns an UnBinder that holds the subscription. The manager is reached only through a
 * WeakReference, so the subscription does not keep it alive, and each event is handed to
 * onConfigUpdate on the thread that posted it.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.IEventBinder;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PageConfigManager$$EventBinder implements IEventBinder {
    /**
     * The Object overload casts its argument, so passing anything other than a PageConfigManager
     * throws ClassCastException.
     */
    public  UnBinder binding(Object object) {
        AppMethodBeat.i(1536);
        UnBinder binder = this.binding((PageConfigManager) object);
        AppMethodBeat.o(1536);
        return binder;
    }

    public  UnBinder binding(PageConfigManager object) {
        AppMethodBeat.i(1535);
        UnBinder binder = new UnBinder();
        // The weak reference lets the manager be collected even while the subscription lives.
        final WeakReference reference = new WeakReference(object);
        // Schedulers.immediate runs the handler on the posting thread, with no thread switch.
        binder.add(RxEvents.getInstance()
                .asObservable(JSONObject.class, new String[]{"universal_config_update"})
                .observeOn(Schedulers.immediate())
                .subscribe(new UniversalConfigUpdate(this, reference)));
        AppMethodBeat.o(1535);
        return binder;
    }

    /**
     * Action that unwraps each event as a JSONObject and forwards it to the referenced manager.
     */
    static class UniversalConfigUpdate implements Action1 {
        final PageConfigManager$$EventBinder binder;
        final WeakReference reference;

        UniversalConfigUpdate(PageConfigManager$$EventBinder binder, WeakReference reference) {
            this.binder = binder;
            this.reference = reference;
        }

        @Override
        public void call(Object o) {
            AppMethodBeat.i(1534);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PageConfigManager$$EventBinder$1","rx");
            this.dispatchConfigUpdate((JSONObject) o);
            AppMethodBeat.o(1534);
        }

        public void dispatchConfigUpdate(JSONObject configJo) {
            AppMethodBeat.i(1533);
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PageConfigManager$$EventBinder$1","rx");
            // Once the manager has been collected the reference is empty and events are silently
            // dropped.
            if (this.reference.get() != null) {
                ((PageConfigManager) this.reference.get()).onConfigUpdate(configJo);
            }
            AppMethodBeat.o(1533);
        }
    }
}
