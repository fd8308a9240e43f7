package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Confirm adapter for DialogInterface listeners. It only null-checks and does not filter repeated
 * clicks.
 */
final class CreateNormDialogTwoButtonConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener sureListener;

    CreateNormDialogTwoButtonConfirmDialogClickListener(final DialogInterface.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppMethodBeat.i(2645);
        if (sureListener != null) {
            sureListener.onClick(dialog, which);
        }
        AppMethodBeat.o(2645);
    }
}
