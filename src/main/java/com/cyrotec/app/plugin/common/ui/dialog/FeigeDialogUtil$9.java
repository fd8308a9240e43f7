package com.cyrotec.app.plugin.common.ui.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Wraps the confirm View listener for the shown two-button dialog. The listener may be null, and
 * rapid repeat clicks are dropped before forwarding.
 */
@NBSInstrumented
final class FeigeDialogUtil$9 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        AppMethodBeat.i(76700);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Filtering is per wrapper instance and therefore per button. Both branches call
        // onClickEventExit and AppMethodBeat.o, so every entry is closed.
        if (XClickUtil.isFastDoubleClick(hashCode(), view))
        {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76700);
        } else
        {
            LocalLog.log(view);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(76700);
        }
    }

    final android.view.View.OnClickListener wrappedListener;

    FeigeDialogUtil$9(android.view.View.OnClickListener onclicklistener)
    {
        wrappedListener = onclicklistener;
    }
}
