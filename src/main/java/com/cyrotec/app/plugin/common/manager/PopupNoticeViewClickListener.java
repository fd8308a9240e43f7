package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Click listener for showNoticeDialog. It holds the Activity strongly, which keeps the Activity
 * reachable while the view keeps this listener.
 */
@NBSInstrumented
final class PopupViewManager$$Lambda$9 implements View.OnClickListener {
    private final Activity arg$1;
    private final CommonPopupEntity.PopPayloadLinkEntity arg$2;
    private final String arg$3;

    private PopupViewManager$$Lambda$9(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, Activity activity) {
        this.arg$2 = popPayloadLinkEntity;
        this.arg$3 = str;
        this.arg$1 = activity;
    }

    public static View.OnClickListener lambdaFactory$(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, Activity activity) {
        AppMethodBeat.i(1792);
        PopupViewManager$$Lambda$9 popupViewManager$$Lambda$9 = new PopupViewManager$$Lambda$9(popPayloadLinkEntity, str, activity);
        AppMethodBeat.o(1792);
        return popupViewManager$$Lambda$9;
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(1791);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // A fast repeat click for this listener's hash is ignored. The exit calls are repeated on
        // this path so the enter/exit tracing stays balanced.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1791);
            return;
        }
        LocalLog.log(view);
        PopupViewManager.getInstance().createViewClickListener(this.arg$1, this.arg$2, this.arg$3).onClick(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(1791);
    }
}
