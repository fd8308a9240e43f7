package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dismiss listener that holds the manager strongly and clears its tracked dialog on dismiss. The manager stays reachable while the dialog keeps this listener.
 */
final class PopupViewManager$$Lambda$5 implements DialogInterface.OnDismissListener {
    private final PopupViewManager arg$1;

    private PopupViewManager$$Lambda$5(PopupViewManager popupViewManager) {
        this.arg$1 = popupViewManager;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(PopupViewManager popupViewManager) {
        AppMethodBeat.i(1784);
        PopupViewManager$$Lambda$5 popupViewManager$$Lambda$5 = new PopupViewManager$$Lambda$5(popupViewManager);
        AppMethodBeat.o(1784);
        return popupViewManager$$Lambda$5;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppMethodBeat.i(1783);
        this.arg$1.dialogWeakReference = null;
        AppMethodBeat.o(1783);
    }
}
