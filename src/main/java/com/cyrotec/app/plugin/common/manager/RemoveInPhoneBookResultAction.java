package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

/**
 * Adapts a SimpleEventCallback to an Action1. Instances come only from create, since the
 * constructor is private.
 */
final class RemoveInPhoneBookResultAction implements Action1 {
    private final SimpleEventCallback callback;

    private RemoveInPhoneBookResultAction(SimpleEventCallback callback) {
        this.callback = callback;
    }

    public static Action1 create(SimpleEventCallback callback) {
        AppMethodBeat.i(30950);
        RemoveInPhoneBookResultAction action = new RemoveInPhoneBookResultAction(callback);
        AppMethodBeat.o(30950);
        return action;
    }

    @Override
    public void call(Object result) {
        AppMethodBeat.i(1544);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PluginWorkHelper$$Lambda$4","rx");
        // A non-Boolean emission throws ClassCastException here.
        this.callback.onCallback((Boolean) result);
        AppMethodBeat.o(1544);
    }
}
