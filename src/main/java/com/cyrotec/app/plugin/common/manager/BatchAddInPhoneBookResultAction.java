/*
 * Wraps a SimpleEventCallback as an rx Action1. Each value passed to call is cast to Boolean and
 * handed to the callback, after ThreadMonitor.preRunAction is told which action is running, with
 * trace markers around the call.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

 /**
  * Adapts a SimpleEventCallback to an Action1. Instances come only from create, since the
  * constructor is private.
  */
 final class BatchAddInPhoneBookResultAction implements Action1 {
    private final SimpleEventCallback callback;

    private BatchAddInPhoneBookResultAction(SimpleEventCallback callback) {
        this.callback = callback;
    }

    public static Action1 create(SimpleEventCallback callback) {
        AppMethodBeat.i(30952);
        BatchAddInPhoneBookResultAction action = new BatchAddInPhoneBookResultAction(callback);
        // AppMethodBeat.i and AppMethodBeat.o with the same id mark the method's entry and exit
        // for Matrix tracing, so the exit call must run before the method returns.
        AppMethodBeat.o(30952);
        return action;
    }

    @Override
    public void call(Object result) {
        AppMethodBeat.i(1548);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PluginWorkHelper$$Lambda$6","rx");
        // A non-Boolean emission throws ClassCastException here.
        this.callback.onCallback((Boolean) result);
        AppMethodBeat.o(1548);
    }
}
