package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Wraps a cancel View listener, which may be null. Rapid repeat clicks are ignored, and only
 * accepted clicks are logged and forwarded.
 */
@NBSInstrumented
final class FeigeDialogUtil$3 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        AppMethodBeat.i(76694);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Filtering is per wrapper instance. The early branch must still call onClickEventExit and
        // AppMethodBeat.o so that each enter has its exit.
        if (XClickUtil.isFastDoubleClick(hashCode(), view))
        {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76694);
        } else
        {
            LocalLog.log(view);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76694);
        }
    }

    final android.view.View.OnClickListener wrappedListener;

    FeigeDialogUtil$3(android.view.View.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
