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
final class PopupViewManager$$Lambda$13 implements DialogInterface.OnClickListener {
    private final CommonPopupEntity.PopPayloadLinkEntity arg$1;
    private final String arg$2;
    private final boolean arg$3;

    private PopupViewManager$$Lambda$13(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, boolean z) {
        this.arg$1 = popPayloadLinkEntity;
        this.arg$2 = str;
        this.arg$3 = z;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, boolean z) {
        AppMethodBeat.i(1770);
        PopupViewManager$$Lambda$13 popupViewManager$$Lambda$13 = new PopupViewManager$$Lambda$13(popPayloadLinkEntity, str, z);
        AppMethodBeat.o(1770);
        return popupViewManager$$Lambda$13;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(1769);
        PopupViewManager.createDialogClickListener(this.arg$1, this.arg$2, this.arg$3).onClick(dialogInterface, i);
        AppMethodBeat.o(1769);
    }
}
