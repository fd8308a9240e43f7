/*
 * Exposes a SimpleEventCallback as an RxJava Action1 created only via the static create method.
 * Each value the subscribed stream emits is cast to Boolean and delivered to the callback, wrapped
 * in Matrix trace markers.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

final class CheckInSysConstantResultAction implements Action1 {
    private final SimpleEventCallback callback;

    private CheckInSysConstantResultAction(SimpleEventCallback callback) {
        this.callback = callback;
    }

    public static Action1 create(SimpleEventCallback callback) {
        AppMethodBeat.i(30949);
        CheckInSysConstantResultAction action = new CheckInSysConstantResultAction(callback);
        AppMethodBeat.o(30949);
        return action;
    }

    @Override
    public void call(Object result) {
        AppMethodBeat.i(1542);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PluginWorkHelper$$Lambda$3","rx");
        // The stream feeding this action must emit Booleans; any other value throws
        // ClassCastException at this cast.
        this.callback.onCallback((Boolean) result);
        AppMethodBeat.o(1542);
    }
}
