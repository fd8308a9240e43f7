package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dismiss listener that holds the manager strongly. It clears the tracked dialog on dismiss, and
 * the manager stays reachable while the dialog keeps this listener.
 */
final class PopupAdvertDismissListener implements DialogInterface.OnDismissListener {
    private final PopupViewManager manager;

    private PopupAdvertDismissListener(PopupViewManager manager) {
        this.manager = manager;
    }

    public static DialogInterface.OnDismissListener create(PopupViewManager manager) {
        AppMethodBeat.i(1776);
        PopupAdvertDismissListener listener = new PopupAdvertDismissListener(manager);
        AppMethodBeat.o(1776);
        return listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppMethodBeat.i(1775);
        this.manager.dialogWeakReference = null;
        AppMethodBeat.o(1775);
    }
}
