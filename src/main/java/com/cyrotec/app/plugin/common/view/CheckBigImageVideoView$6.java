package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Receives the follow result from PluginWorkHelper.addInPhoneBook.
 */
class CheckBigImageVideoView$6 extends SimpleEventCallback {
    final CheckBigImageVideoView view;

    CheckBigImageVideoView$6(CheckBigImageVideoView view) {
        this.view = view;
    }

    @Override
    public void onCallback(Object o) {
        AppMethodBeat.i(3838);
        // The payload must be a Boolean; any other type fails the cast.
        handleFollowResult((Boolean) o);
        AppMethodBeat.o(3838);
    }

    /**
     * The calling thread is not assumed. View changes are posted to the current activity's UI
     * thread.
     */
    public void handleFollowResult(Boolean success) {
        AppMethodBeat.i(3837);
        // Unsubscribes once the result is in. Errors here are only logged, so the UI update below
        // still runs.
        if (view.subscription != null && !view.subscription.isUnsubscribed()) {
            try {
                view.subscription.unsubscribe();
                view.subscription = null;
            } catch (Throwable t) {
                LocalLog.log(t);
            }
        }
        ((YmtPluginActivity) BaseYMTApp.getApp().getCurrentActivity())
                .runOnUiThread(new CheckBigImageVideoView$6$1(this, success));
        AppMethodBeat.o(3837);
    }
}
