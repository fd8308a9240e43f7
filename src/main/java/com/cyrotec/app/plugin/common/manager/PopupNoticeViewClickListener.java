/*
 * Handles clicks on a link view in a notice popup by passing the captured link entity, id string
 * and activity to a listener that PopupViewManager.createViewClickListener builds per click.
 * Unlike the modify-dialog listeners, it uses the activity given at creation instead of looking up
 * the current one.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
final class PopupNoticeViewClickListener implements View.OnClickListener {
    /**
     * The activity is held strongly, so it stays reachable for as long as the view keeps this
     * listener.
     */
    private final Activity activity;
    private final CommonPopupEntity.PopPayloadLinkEntity linkEntity;
    private final String popId;

    private PopupNoticeViewClickListener(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, Activity activity) {
        this.linkEntity = linkEntity;
        this.popId = popId;
        this.activity = activity;
    }

    public static View.OnClickListener create(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, Activity activity) {
        AppMethodBeat.i(1792);
        PopupNoticeViewClickListener listener = new PopupNoticeViewClickListener(linkEntity, popId, activity);
        AppMethodBeat.o(1792);
        return listener;
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(1791);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Throttling is keyed on this instance's hash code. An early return still calls
        // onClickEventExit, so the instrumentation enter and exit calls stay paired.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1791);
            return;
        }
        LocalLog.log(view);
        PopupViewManager.getInstance().createViewClickListener(this.activity, this.linkEntity, this.popId).onClick(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(1791);
    }
}
