package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Forwards cancel-button dialog clicks. A null wrapped listener is allowed, and then the click
 * does nothing beyond tracing.
 */
final class FeigeDialogUtil$5 implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener wrappedListener;

    FeigeDialogUtil$5(DialogInterface.OnClickListener onclicklistener) {
        wrappedListener = onclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(76696);
        if (wrappedListener != null) {
            wrappedListener.onClick(dialogInterface, i);
        }
        AppMethodBeat.o(76696);
    }
}
