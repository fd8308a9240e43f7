package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Wraps a confirm View listener, which may be null. Fast repeat clicks are dropped, and only an
 * accepted click reaches LocalLog and the listener.
 */
@NBSInstrumented
final class FeigeDialogUtil$4 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        AppMethodBeat.i(76695);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Keyed on this instance's hashCode, so separate buttons never block each other. Both
        // branches close the NBS and trace brackets.
        if (XClickUtil.isFastDoubleClick(hashCode(), view))
        {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76695);
        } else
        {
            LocalLog.log(view);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76695);
        }
    }

    final android.view.View.OnClickListener wrappedListener;

    FeigeDialogUtil$4(android.view.View.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
