package com.cyrotec.app.plugin.common.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Click listener for showModifyDialog. It captures the link entity and a string when created and
 * on a click runs the listener that createViewClickListener builds for that link.
 */
@NBSInstrumented
final class PopupViewManager$$Lambda$6 implements View.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity arg$1;
    private final String arg$2;

    private PopupViewManager$$Lambda$6(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str) {
        this.arg$1 = popPayloadLinkEntity;
        this.arg$2 = str;
    }

    public static View.OnClickListener lambdaFactory$(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str) {
        AppMethodBeat.i(1786);
        PopupViewManager$$Lambda$6 popupViewManager$$Lambda$6 = new PopupViewManager$$Lambda$6(popPayloadLinkEntity, str);
        AppMethodBeat.o(1786);
        return popupViewManager$$Lambda$6;
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(1785);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // A click that XClickUtil treats as a fast repeat for this listener's hash is ignored.
        // Both exit calls still have to run on this early return to keep the enter/exit tracing
        // balanced.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1785);
            return;
        }
        LocalLog.log(view);
        PopupViewManager.getInstance().createViewClickListener(BaseYMTApp.getApp().getCurrentActivity(), this.arg$1, this.arg$2).onClick(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(1785);
    }
}
