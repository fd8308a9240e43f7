package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Click handler for the confirm button: it logs the click, opens the buyer auth page and closes
 * the dialog.
 */
@NBSInstrumented
class QualityMatchBuyerEntryDialog$2 implements View.OnClickListener {

    final QualityMatchBuyerEntryDialog dialog;

    QualityMatchBuyerEntryDialog$2(QualityMatchBuyerEntryDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        AppMethodBeat.i(5457);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Fast repeated taps are dropped before any tracking, so one quick double tap opens the
        // page only once.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5457);
            return;
        }
        LocalLog.log(view);
        // The event is tracked before navigating, and the dialog is dismissed only after goWeex
        // has been called.
        StatServiceUtil.trackEvent("quality_match_buyer_entry", "function", "go_verify");
        PluginWorkHelper.goWeex("buyer_auth_start_page");
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5457);
    }
}
