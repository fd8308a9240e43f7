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
class PopupWebViewShareDialog$4 implements android.view.View.OnClickListener {
    final PopupWebViewShareDialog dialog;

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(5355);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Taps that come too fast after the previous one are dropped before anything is logged or
        // shared.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5355);
            return;
        }
        LocalLog.log(view);
        dialog.loadingView.setVisibility(View.VISIBLE);
        StatServiceUtil.trackEvent("popup_share_web_dialog", "function", "share_friend");
        (new ShareManager.ShareBuilder()).setActivity((Activity) dialog.context).setShare_target(3).setShare_type(dialog.shareFriendType).setArg(String.valueOf(dialog.shareId)).setShare_url(dialog.shareMiniUrl).setShare_style(1).build().getShareUrl();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5355);
    }

    PopupWebViewShareDialog$4(PopupWebViewShareDialog popupwebviewsharedialog) {
        super();
        dialog = popupwebviewsharedialog;
    }
}
