package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Forwards confirm dialog clicks without repeat-click filtering. If the wrapped listener is null,
 * only the trace calls run.
 */
final class FeigeDialogUtil$6 implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        AppMethodBeat.i(76697);
        if (wrappedListener != null)
        {
            wrappedListener.onClick(dialogInterface, i);
        }
        AppMethodBeat.o(76697);
    }

    final android.content.DialogInterface.OnClickListener wrappedListener;

    FeigeDialogUtil$6(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
