package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dismiss listener that holds the manager strongly and clears its tracked dialog on dismiss. The manager stays reachable while the dialog keeps this listener.
 */
final class PopupDismissListener implements DialogInterface.OnDismissListener {
    private final PopupViewManager manager;

    private PopupDismissListener(PopupViewManager manager) {
        this.manager = manager;
    }

    public static DialogInterface.OnDismissListener create(PopupViewManager manager) {
        AppMethodBeat.i(1784);
        PopupDismissListener listener = new PopupDismissListener(manager);
        AppMethodBeat.o(1784);
        return listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppMethodBeat.i(1783);
        this.manager.dialogWeakReference = null;
        AppMethodBeat.o(1783);
    }
}
