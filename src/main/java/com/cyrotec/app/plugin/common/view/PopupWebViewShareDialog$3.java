package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.ShareManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class PopupWebViewShareDialog$3 implements android.view.View.OnClickListener {
    final PopupWebViewShareDialog dialog;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(5354);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Taps that come too fast after the previous one are dropped before anything is logged or
        // shared.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5354);
            return;
        }
        LocalLog.log(view);
        // Nothing here hides the spinner again; closeDialog or a later page progress of 100 does.
        dialog.loadingView.setVisibility(View.VISIBLE);
        StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "share_circle");
        (new ShareManager.ShareBuilder()).setActivity((Activity) dialog.context).setShare_target(4).setShare_type(dialog.shareCircleType).setArg(String.valueOf(dialog.shareId)).build().getShareUrl();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5354);
    }

    PopupWebViewShareDialog$3(PopupWebViewShareDialog popupwebviewsharedialog) {
        super();
        dialog = popupwebviewsharedialog;
    }
}
