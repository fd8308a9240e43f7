package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dialog button listener for showNoticeDialog. It keeps only a string and a flag, and on a click
 * runs the close listener that createDialogClickListener builds for no link.
 */
final class PopupNoticeCloseListener implements DialogInterface.OnClickListener {
    private final String popId;
    private final boolean needCallback;

    private PopupNoticeCloseListener(String popId, boolean needCallback) {
        this.popId = popId;
        this.needCallback = needCallback;
    }

    public static DialogInterface.OnClickListener create(String popId, boolean needCallback) {
        AppMethodBeat.i(1764);
        PopupNoticeCloseListener listener = new PopupNoticeCloseListener(popId, needCallback);
        AppMethodBeat.o(1764);
        return listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppMethodBeat.i(1763);
        PopupViewManager.createDialogClickListener(null, this.popId, this.needCallback).onClick(dialogInterface, which);
        AppMethodBeat.o(1763);
    }
}
