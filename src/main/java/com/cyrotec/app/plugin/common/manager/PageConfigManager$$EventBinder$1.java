package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.functions.Action1;

 /**
  * Forwards each "universal_config_update" payload to the manager. It holds the manager through a
  * weak reference, so the subscription does not keep it alive.
  */
 class PageConfigManager$$EventBinder$1 implements Action1 {
    final  PageConfigManager$$EventBinder binder;
    final  WeakReference reference;

     PageConfigManager$$EventBinder$1(PageConfigManager$$EventBinder binder, WeakReference reference) {
        this.binder = binder;
        this.reference = reference;
    }

    @Override
    public void call(Object o) {
        AppMethodBeat.i(1534);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PageConfigManager$$EventBinder$1","rx");
        // The cast matches the JSONObject.class filter of the subscription.
        this.dispatchConfigUpdate((JSONObject) o);
        AppMethodBeat.o(1534);
    }

    public void dispatchConfigUpdate(JSONObject configJo) {
        AppMethodBeat.i(1533);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PageConfigManager$$EventBinder$1","rx");
        // If the manager has been collected, the event is dropped.
        if (this.reference.get() != null) {
            ((PageConfigManager) this.reference.get()).onConfigUpdate(configJo);
        }
        AppMethodBeat.o(1533);
    }
}
