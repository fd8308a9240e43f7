package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

/**
 * Dialog button listener for showNoticeDialog. The link entity, string and flag are captured at
 * creation, so reassigning them in the caller later is not seen here. On a click it forwards them,
 * with the dialog and the button index, to the listener that
 * createDialogClickListener builds for that link.
 */
final class PopupNoticeSecondLinkListener implements DialogInterface.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity linkEntity;
    private final String popId;
    private final boolean needCallback;

    private PopupNoticeSecondLinkListener(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, boolean needCallback) {
        this.linkEntity = linkEntity;
        this.popId = popId;
        this.needCallback = needCallback;
    }

    public static DialogInterface.OnClickListener create(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, boolean needCallback) {
        AppMethodBeat.i(1768);
        PopupNoticeSecondLinkListener listener = new PopupNoticeSecondLinkListener(linkEntity, popId, needCallback);
        AppMethodBeat.o(1768);
        return listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppMethodBeat.i(1767);
        PopupViewManager.createDialogClickListener(this.linkEntity, this.popId, this.needCallback).onClick(dialogInterface, which);
        AppMethodBeat.o(1767);
    }
}
