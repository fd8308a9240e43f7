package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Adapter that allows a null DialogInterface listener. With no listener, clicks do nothing.
 */
final class CreateNormDialogConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener listener;

    CreateNormDialogConfirmDialogClickListener(final DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppMethodBeat.i(2636);
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        AppMethodBeat.o(2636);
    }
}
