package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Adapter used by showNormDialog that allows a null listener. With no listener, clicks do nothing.
 */
final class ShowNormDialogConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener listener;

    ShowNormDialogConfirmDialogClickListener(final DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppMethodBeat.i(2646);
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        AppMethodBeat.o(2646);
    }
}
