package com.cyrotec.app.plugin.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Static helpers for FeigeNormalDialogBuild dialogs. The create methods return the configured
 * builder without showing it. The show methods build the dialog and call show() at once. Each
 * method wraps its body in AppMethodBeat.i and AppMethodBeat.o with the same id, so keep both
 * calls paired.
 */
public class FeigeDialogUtil {

    //  提示
    public static void showHintDialog(Activity context) {
        AppMethodBeat.i(76701);
        showHintNormDialog(context);
        AppMethodBeat.o(76701);
    }

    /**
     * Title is "提示" and content is empty, so the content area starts hidden.
     */
    public static FeigeNormalDialogBuild createHintNormDialog(Activity context) {
        AppMethodBeat.i(76702);
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, "提示");
        AppMethodBeat.o(76702);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title) {
        AppMethodBeat.i(76703);
        // The "" argument selects the String-content overload rather than a listener overload, and
        // it hides the content area.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, "");
        AppMethodBeat.o(76703);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76704);
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, "", onClickListener);
        AppMethodBeat.o(76704);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content) {
        AppMethodBeat.i(76705);
        // "确定" is the default confirm text whenever the caller gives none.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, content, "确定");
        AppMethodBeat.o(76705);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76706);
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, content, "确定", onClickListener);
        AppMethodBeat.o(76706);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content, @Nullable String confirm) {
        AppMethodBeat.i(76707);
        // The cast selects the View.OnClickListener overload, because a bare null would be
        // ambiguous. This create path therefore gets the wrapper that drops fast repeat clicks,
        // while the matching showNormDialog casts to the DialogInterface type instead.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, content, confirm, (View.OnClickListener) null);
        AppMethodBeat.o(76707);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76708);
        // Content is shown only for a non-null, non-empty string, so " " still shows it. The
        // wrapper is always non-null even when the listener is null, so the builder never receives
        // a null listener.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new FeigeDialogUtil$1(confirmOnClickListener));
        AppMethodBeat.o(76708);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76709);
        // The View wrapper ignores fast repeat clicks. The DialogInterface variant above does not
        // filter repeat clicks.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new FeigeDialogUtil$2(confirmOnClickListener));
        AppMethodBeat.o(76709);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener,
                                                          @Nullable String cancel, @Nullable View.OnClickListener cancelOnClickListener) {
        AppMethodBeat.i(76710);
        // Confirm and cancel each get their own wrapper instance. Repeat-click filtering is keyed
        // on the wrapper's hashCode, so each button is filtered separately.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new FeigeDialogUtil$4(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelListener(new FeigeDialogUtil$3(cancelOnClickListener));
        AppMethodBeat.o(76710);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener,
                                                          @Nullable String cancel, @Nullable DialogInterface.OnClickListener cancelOnClickListener) {
        AppMethodBeat.i(76711);
        // Both buttons use DialogInterface wrappers, so there is no repeat-click filtering. A null
        // listener leaves that button doing nothing but tracing.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new FeigeDialogUtil$6(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelDialogClickListener(new FeigeDialogUtil$5(cancelOnClickListener));
        AppMethodBeat.o(76711);
        return dialogBuild;
    }

    public static void showHintNormDialog(Activity context) {
        AppMethodBeat.i(76712);
        showNormDialog(context, "提示");
        AppMethodBeat.o(76712);
    }

    public static void showNormDialog(Activity context, String title) {
        AppMethodBeat.i(76713);
        // Empty content hides the content area, and the confirm text falls back to "确定".
        showNormDialog(context, title, "");
        AppMethodBeat.o(76713);
    }

    public static void showNormDialog(Activity context, String title, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76714);
        showNormDialog(context, title, "", onClickListener);
        AppMethodBeat.o(76714);
    }

    public static void showNormDialog(Activity context, String title, String content) {
        AppMethodBeat.i(76715);
        showNormDialog(context, title, content, "确定");
        AppMethodBeat.o(76715);
    }

    public static void showNormDialog(Activity context, String title, String content, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76716);
        showNormDialog(context, title, content, "确定", onClickListener);
        AppMethodBeat.o(76716);
    }

    public static void showNormDialog(Activity context, String title, String content, @Nullable String confirm) {
        AppMethodBeat.i(76717);
        // This cast selects the DialogInterface overload, while createNormDialog with the same
        // arguments casts to View.OnClickListener.
        showNormDialog(context, title, content, confirm, (DialogInterface.OnClickListener) null);
        AppMethodBeat.o(76717);
    }

    public static void showNormDialog(Activity context, String title, String content,
                                      @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76718);
        // The dialog is shown immediately and nothing is returned, so the caller cannot change it
        // afterwards through the builder.
        new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new FeigeDialogUtil$7(confirmOnClickListener))
                .show();
        AppMethodBeat.o(76718);
    }

    public static void showNormDialog(Activity context, String title, String content,
                                      @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener,
                                      @Nullable String cancel, @Nullable View.OnClickListener cancelOnClickListener
    ) {
        AppMethodBeat.i(76719);
        // Same as the View-listener create method, except that show() is called here. Each call
        // builds fresh wrappers, so click filtering starts anew for every dialog.
        new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new FeigeDialogUtil$9(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelListener(new FeigeDialogUtil$8(cancelOnClickListener))
                .show();
        AppMethodBeat.o(76719);
    }
}
