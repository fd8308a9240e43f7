package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Cancel adapter for DialogInterface listeners. It only null-checks and does not filter repeated
 * clicks.
 */
final class CreateNormDialogTwoButtonCancelDialogClickListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener cancelListener;

    CreateNormDialogTwoButtonCancelDialogClickListener(final DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppMethodBeat.i(2644);
        if (cancelListener != null) {
            cancelListener.onClick(dialog, which);
        }
        AppMethodBeat.o(2644);
    }
}
