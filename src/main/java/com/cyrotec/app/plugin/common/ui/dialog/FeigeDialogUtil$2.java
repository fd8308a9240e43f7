package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Wraps a confirm View listener, which may be null. Fast repeat clicks are dropped before the
 * wrapped listener is called.
 */
@NBSInstrumented
final class FeigeDialogUtil$2 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        AppMethodBeat.i(76693);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The key is this wrapper's hashCode, so filtering is per instance. The early branch still
        // closes the NBS and trace brackets, keeping enter and exit balanced.
        if (XClickUtil.isFastDoubleClick(hashCode(), view))
        {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76693);
        } else
        {
            LocalLog.log(view);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76693);
        }
    }

    final android.view.View.OnClickListener wrappedListener;

    FeigeDialogUtil$2(android.view.View.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
