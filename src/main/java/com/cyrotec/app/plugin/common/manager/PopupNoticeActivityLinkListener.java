package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;

/**
 * Dialog button listener for showNoticeDialog. It holds the Activity strongly, so the Activity
 * stays reachable for as long as the dialog keeps this listener.
 */
final class PopupViewManager$$Lambda$14 implements DialogInterface.OnClickListener {
    private final Activity arg$1;
    private final CommonPopupEntity.PopPayloadLinkEntity arg$2;
    private final String arg$3;
    private final boolean arg$4;

    private PopupViewManager$$Lambda$14(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, Activity activity, boolean z) {
        this.arg$2 = popPayloadLinkEntity;
        this.arg$3 = str;
        this.arg$1 = activity;
        this.arg$4 = z;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(CommonPopupEntity.PopPayloadLinkEntity popPayloadLinkEntity, String str, Activity activity, boolean z) {
        AppMethodBeat.i(1772);
        PopupViewManager$$Lambda$14 popupViewManager$$Lambda$14 = new PopupViewManager$$Lambda$14(popPayloadLinkEntity, str, activity, z);
        AppMethodBeat.o(1772);
        return popupViewManager$$Lambda$14;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(1771);
        // The listener built here finishes the activity that is current when it is built.
        PopupViewManager.createDialogClickListener(this.arg$2, this.arg$3, this.arg$4).onClick(dialogInterface, i);
        AppMethodBeat.o(1771);
    }
}
