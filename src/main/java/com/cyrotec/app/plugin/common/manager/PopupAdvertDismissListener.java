package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dismiss listener that holds the manager strongly. It clears the tracked dialog on dismiss, and
 * the manager stays reachable while the dialog keeps this listener.
 */
final class PopupViewManager$$Lambda$16 implements DialogInterface.OnDismissListener {
    private final PopupViewManager arg$1;

    private PopupViewManager$$Lambda$16(PopupViewManager popupViewManager) {
        this.arg$1 = popupViewManager;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(PopupViewManager popupViewManager) {
        AppMethodBeat.i(1776);
        PopupViewManager$$Lambda$16 popupViewManager$$Lambda$16 = new PopupViewManager$$Lambda$16(popupViewManager);
        AppMethodBeat.o(1776);
        return popupViewManager$$Lambda$16;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppMethodBeat.i(1775);
        this.arg$1.dialogWeakReference = null;
        AppMethodBeat.o(1775);
    }
}
