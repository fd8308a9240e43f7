package com.cyrotec.app.plugin.common.manager;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.ToastUtil;

import rx.functions.Action1;

/**
 * Error action. On a Throwable it toasts the captured string in builds with a release type
 * below 2, and otherwise logs the stack trace, as onPopup does.
 * It holds no manager, so it keeps nothing else reachable.
 */
final class PopupErrorAction implements Action1 {
    private final String data;

    private PopupErrorAction(String data) {
        this.data = data;
    }

    public static Action1 create(String data) {
        AppMethodBeat.i(1782);
        PopupErrorAction action = new PopupErrorAction(data);
        AppMethodBeat.o(1782);
        return action;
    }

    @Override
    public void call(Object throwable) {
        AppMethodBeat.i(1781);
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/manager/PopupViewManager$$Lambda$4", "rx");
        if (BaseYMTApp.getApp().getReleaseType() < 2) {
            ToastUtil.show("弹框数据格式错误，无法弹出\n" + this.data);
        } else {
            com.tencent.mars.xlog.Log.w("throwable", Log.getStackTraceString((Throwable) throwable));
        }
        AppMethodBeat.o(1781);
    }
}
