package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that captures the manager and a string when it is created. Nothing happens until it
 * runs, and then it calls onPopup with the string on whatever thread it was posted to.
 */
final class PopupRetryTask implements Runnable {
    private final PopupViewManager manager;
    private final String data;

    private PopupRetryTask(PopupViewManager manager, String data) {
        this.manager = manager;
        this.data = data;
    }

    public static Runnable create(PopupViewManager manager, String data) {
        AppMethodBeat.i(1762);
        PopupRetryTask task = new PopupRetryTask(manager, data);
        AppMethodBeat.o(1762);
        return task;
    }

    @Override
    public void run() {
        AppMethodBeat.i(1761);
        this.manager.onPopup(this.data);
        AppMethodBeat.o(1761);
    }
}
