/*
 * Shows a toast with a message captured at construction, through ToastUtil, when run.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.util.ToastUtil;

class ShowToastTask implements Runnable {
    final AppUpdateManager manager;
    final String message;

    ShowToastTask(AppUpdateManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        AppMethodBeat.i(6205);
        ToastUtil.show(this.message);
        AppMethodBeat.o(6205);
    }
}
