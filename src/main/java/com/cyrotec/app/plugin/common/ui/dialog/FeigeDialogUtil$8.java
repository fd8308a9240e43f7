package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Wraps a cancel View listener, which may be null. Fast repeat clicks are ignored, so the listener
 * and LocalLog see only accepted clicks.
 */
@NBSInstrumented
final class FeigeDialogUtil$8 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        AppMethodBeat.i(76699);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Filtering is keyed on this wrapper's hashCode, so each button is independent. The early
        // branch still closes the NBS and trace brackets to keep them balanced.
        if (XClickUtil.isFastDoubleClick(hashCode(), view))
        {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76699);
        } else
        {
            LocalLog.log(view);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76699);
        }
    }

    final android.view.View.OnClickListener wrappedListener;

    FeigeDialogUtil$8(android.view.View.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
