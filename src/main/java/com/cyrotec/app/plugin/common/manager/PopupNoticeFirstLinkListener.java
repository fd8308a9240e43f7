package com.cyrotec.app.plugin.common.manager;

import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

/**
 * Dialog button listener for showNoticeDialog. The link entity, string and flag are fixed when the
 * listener is created, so reassigning the caller's variables later has no effect. On a click it
 * passes them, with the dialog and the button index, to the listener that
 * createDialogClickListener builds for that link.
 */
final class PopupViewManager$$Lambda$11 implements DialogInterface.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity arg$1;
    private final String arg$2;
    private final boolean arg$3;

    private PopupViewManager$$Lambda$11(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, boolean z) {
        this.arg$1 = popPayloadLinkEntity;
        this.arg$2 = str;
        this.arg$3 = z;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, boolean z) {
        AppMethodBeat.i(1766);
        PopupViewManager$$Lambda$11 popupViewManager$$Lambda$11 = new PopupViewManager$$Lambda$11(popPayloadLinkEntity, str, z);
        AppMethodBeat.o(1766);
        return popupViewManager$$Lambda$11;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(1765);
        PopupViewManager.createDialogClickListener(this.arg$1, this.arg$2, this.arg$3).onClick(dialogInterface, i);
        AppMethodBeat.o(1765);
    }
}
