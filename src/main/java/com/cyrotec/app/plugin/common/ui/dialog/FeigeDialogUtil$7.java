package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Confirm wrapper used by showNormDialog. It forwards every click, and a null listener makes the
 * button a no-op apart from tracing.
 */
final class FeigeDialogUtil$7 implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        AppMethodBeat.i(76698);
        if (wrappedListener != null)
        {
            wrappedListener.onClick(dialogInterface, i);
        }
        AppMethodBeat.o(76698);
    }

    final android.content.DialogInterface.OnClickListener wrappedListener;

    FeigeDialogUtil$7(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
