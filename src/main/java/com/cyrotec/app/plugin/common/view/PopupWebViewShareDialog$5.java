package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class PopupWebViewShareDialog$5 implements android.view.View.OnClickListener {
    final PopupWebViewShareDialog dialog;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(5356);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5356);
            return;
        }
        // The close tap is logged and counted before the dialog is dismissed.
        LocalLog.log(view);
        StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "close_dialog");
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5356);
    }

    PopupWebViewShareDialog$5(PopupWebViewShareDialog popupwebviewsharedialog) {
        super();
        dialog = popupwebviewsharedialog;
    }
}
