package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Lets a null InputDialogBuild listener be passed. The confirm callback then does nothing.
 */
final class ShowInputDialogConfirmListener implements InputDialogBuild.OnConfirmListener {
    final InputDialogBuild.OnConfirmListener listener;

    ShowInputDialogConfirmListener(final InputDialogBuild.OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(final View dialog, final String content) {
        AppMethodBeat.i(2640);
        if (listener != null) {
            listener.onConfirm(dialog, content);
        }
        AppMethodBeat.o(2640);
    }
}
