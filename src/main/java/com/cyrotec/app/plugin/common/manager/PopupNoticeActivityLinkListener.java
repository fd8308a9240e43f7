/*
 * Dialog button listener for a notice dialog's link button. On every click it rebuilds, through
 * PopupViewManager.createDialogClickListener, a listener for the link entity, id string and
 * callback flag fixed at construction, then runs it with the dialog and button index.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

final class PopupNoticeActivityLinkListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final CommonPopupEntity.PopPayloadLinkEntity linkEntity;
    private final String popId;
    private final boolean needCallback;

    /**
     * The constructor is private, so create is the only way to get an instance. Its argument
     * order, with the activity third, matches create's parameters.
     */
    private PopupNoticeActivityLinkListener(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, Activity activity, boolean needCallback) {
        this.linkEntity = linkEntity;
        this.popId = popId;
        this.activity = activity;
        this.needCallback = needCallback;
    }

    public static DialogInterface.OnClickListener create(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, Activity activity, boolean needCallback) {
        AppMethodBeat.i(1772);
        PopupNoticeActivityLinkListener listener = new PopupNoticeActivityLinkListener(linkEntity, popId, activity, needCallback);
        AppMethodBeat.o(1772);
        return listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppMethodBeat.i(1771);
        // The listener built here finishes the activity that is current when it is built.
        PopupViewManager.createDialogClickListener(this.linkEntity, this.popId, this.needCallback).onClick(dialogInterface, which);
        AppMethodBeat.o(1771);
    }
}
