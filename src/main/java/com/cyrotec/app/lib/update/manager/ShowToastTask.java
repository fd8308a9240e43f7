package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.util.ToastUtil;

/**
 * Shows the captured message as a toast when run, so callers can post a toast from another thread.
 */
class ShowToastTask implements Runnable {
    final AppUpdateManager manager;
    final String val$message;

    ShowToastTask(AppUpdateManager manager, String str) {
        this.manager = manager;
        this.val$message = str;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6205);
        ToastUtil.show(this.val$message);
        AppMethodBeat.o(6205);
    }
}
