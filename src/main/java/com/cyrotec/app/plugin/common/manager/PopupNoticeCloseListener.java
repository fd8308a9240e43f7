package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Dialog button listener for showNoticeDialog. It keeps only a string and a flag, and on a click
 * runs the close listener that createDialogClickListener builds for no link.
 */
final class PopupViewManager$$Lambda$10 implements DialogInterface.OnClickListener {
    private final String arg$1;
    private final boolean arg$2;

    private PopupViewManager$$Lambda$10(String str, boolean z) {
        this.arg$1 = str;
        this.arg$2 = z;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(String str, boolean z) {
        AppMethodBeat.i(1764);
        PopupViewManager$$Lambda$10 popupViewManager$$Lambda$10 = new PopupViewManager$$Lambda$10(str, z);
        AppMethodBeat.o(1764);
        return popupViewManager$$Lambda$10;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(1763);
        PopupViewManager.createDialogClickListener(null, this.arg$1, this.arg$2).onClick(dialogInterface, i);
        AppMethodBeat.o(1763);
    }
}
