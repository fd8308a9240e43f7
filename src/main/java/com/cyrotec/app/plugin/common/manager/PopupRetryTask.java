package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runnable that captures the manager and a string when it is created. Nothing happens until it
 * runs, and then it calls onPopup with the string on whatever thread it was posted to.
 */
final class PopupViewManager$$Lambda$1 implements Runnable {
    private final PopupViewManager arg$1;
    private final String arg$2;

    private PopupViewManager$$Lambda$1(PopupViewManager popupViewManager, String str) {
        this.arg$1 = popupViewManager;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(PopupViewManager popupViewManager, String str) {
        AppMethodBeat.i(1762);
        PopupViewManager$$Lambda$1 popupViewManager$$Lambda$1 = new PopupViewManager$$Lambda$1(popupViewManager, str);
        AppMethodBeat.o(1762);
        return popupViewManager$$Lambda$1;
    }

    @Override
    public void run() {
        AppMethodBeat.i(1761);
        this.arg$1.onPopup(this.arg$2);
        AppMethodBeat.o(1761);
    }
}
