package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Forwards dialog clicks to the wrapped listener. If that listener is null, a click only records
 * trace entry and exit.
 */
final class FeigeDialogUtil$1 implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener wrappedListener;

    FeigeDialogUtil$1(DialogInterface.OnClickListener onclicklistener) {
        wrappedListener = onclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(76692);
        if (wrappedListener != null) {
            wrappedListener.onClick(dialogInterface, i);
        }
        AppMethodBeat.o(76692);
    }
}
