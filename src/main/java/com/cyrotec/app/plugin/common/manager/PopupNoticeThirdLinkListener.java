package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

/**
 * Dialog button listener for showNoticeDialog. It captures the link entity, string and flag when
 * created, so the caller cannot change them afterwards by reassignment. On a click it forwards
 * them, with the dialog and the button index, to the listener that
 * createDialogClickListener builds for that link.
 */
final class PopupNoticeThirdLinkListener implements DialogInterface.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity linkEntity;
    private final String popId;
    private final boolean needCallback;

    private PopupNoticeThirdLinkListener(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, boolean needCallback) {
        this.linkEntity = linkEntity;
        this.popId = popId;
        this.needCallback = needCallback;
    }

    public static DialogInterface.OnClickListener create(CommonPopupEntity.PopPayloadLinkEntity linkEntity, String popId, boolean needCallback) {
        AppMethodBeat.i(1770);
        PopupNoticeThirdLinkListener listener = new PopupNoticeThirdLinkListener(linkEntity, popId, needCallback);
        AppMethodBeat.o(1770);
        return listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppMethodBeat.i(1769);
        PopupViewManager.createDialogClickListener(this.linkEntity, this.popId, this.needCallback).onClick(dialogInterface, which);
        AppMethodBeat.o(1769);
    }
}
