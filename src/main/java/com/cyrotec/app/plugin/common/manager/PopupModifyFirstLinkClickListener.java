/*
 * Handles clicks on the first link of the dialog that showModifyDialog builds. It looks up the
 * current activity at click time and hands off to a listener that PopupViewManager builds fresh
 * for each click. Rapid repeated clicks are dropped, and the instrumentation enter and exit calls
 * stay paired on both paths.
 */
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
final class PopupModifyFirstLinkClickListener implements View.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity linkEntity;
    private final String popId;

    private PopupModifyFirstLinkClickListener(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId) {
        this.linkEntity = linkEntity;
        this.popId = popId;
    }

    public static View.OnClickListener create(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId) {
        AppMethodBeat.i(1786);
        PopupModifyFirstLinkClickListener listener = new PopupModifyFirstLinkClickListener(linkEntity, popId);
        AppMethodBeat.o(1786);
        return listener;
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(1785);
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The throttle key is this instance's hash code, so each listener limits only its own
        // clicks. A rejected click still closes the instrumentation span opened above before it
        // returns.
        if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1785);
            return;
        }
        LocalLog.log(view);
        // The activity is looked up here rather than captured at creation, so the link opens
        // against whichever activity is in front when the click happens.
        PopupViewManager.getInstance().createViewClickListener(BaseYMTApp.getApp().getCurrentActivity(), this.linkEntity, this.popId).onClick(view);
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(1785);
    }
}
