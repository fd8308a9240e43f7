/*
 * Static helpers that build and optionally show notification-style dialogs through
 * FeigeNormalDialogBuild, with a title, optional content and one or two buttons. Short overloads
 * fill in defaults and delegate step by step down to a few full-argument methods, which chain the
 * builder's setters. The create methods return the configured builder without showing it, so the
 * caller must show it; the show methods call show() themselves and return nothing. Every
 * caller-supplied button listener is wrapped in a small nested class that tolerates a null
 * listener; the View-listener wrappers also skip clicks that XClickUtil.isFastDoubleClick rejects.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * Holds no state: every member is static, so each call builds a fresh FeigeNormalDialogBuild and
 * shares nothing with earlier calls.
 */
public class FeigeDialogUtil {

    //  提示
    public static void showHintDialog(Activity context) {
        // AppMethodBeat.i and AppMethodBeat.o are always paired with the same id inside one
        // method; changing one id without the other unbalances the trace.
        AppMethodBeat.i(76701);
        showHintNormDialog(context);
        AppMethodBeat.o(76701);
    }

    /**
     * Shortcut for a dialog titled with the fixed "提示" string, with no content and the default
     * "确定" confirm label.
     */
    public static FeigeNormalDialogBuild createHintNormDialog(Activity context) {
        AppMethodBeat.i(76702);
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, "提示");
        AppMethodBeat.o(76702);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title) {
        AppMethodBeat.i(76703);
        // The empty string binds to the String content overload rather than a listener overload,
        // so content is "" and stays hidden.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, "");
        AppMethodBeat.o(76703);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76704);
        // With content "", showContent receives false, so only the title and the confirm button
        // carry information.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, "", onClickListener);
        AppMethodBeat.o(76704);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content) {
        AppMethodBeat.i(76705);
        // Supplies the fixed "确定" label; a caller wanting another label uses the overload that
        // takes confirm.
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
        // The cast is required because a bare null would match both the View.OnClickListener and
        // the DialogInterface.OnClickListener overloads. It picks the View variant, whereas the
        // matching showNormDialog picks the DialogInterface variant.
        FeigeNormalDialogBuild dialogBuild = createNormDialog(context, title, content, confirm, (View.OnClickListener) null);
        AppMethodBeat.o(76707);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76708);
        // Content is shown only when it is non-null and non-empty. For example, "" or null gives
        // showContent(false), while "Saved" gives showContent(true). setContent is still called
        // with the raw value in every case.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new CreateConfirmDialogClickListener(confirmOnClickListener));
        AppMethodBeat.o(76708);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76709);
        // Same chain as the DialogInterface variant, but the confirm listener goes through
        // setOnConfirmListener and is wrapped in CreateConfirmClickListener, so fast repeated
        // clicks are filtered before the caller's listener runs.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new CreateConfirmClickListener(confirmOnClickListener));
        AppMethodBeat.o(76709);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener,
                                                          @Nullable String cancel, @Nullable View.OnClickListener cancelOnClickListener) {
        AppMethodBeat.i(76710);
        // Two-button form with View listeners: each button gets its own wrapper instance. Because
        // the double-click check uses the wrapper's hashCode, confirm and cancel are checked under
        // separate keys.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new CreateTwoButtonConfirmClickListener(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelListener(new CreateTwoButtonCancelClickListener(cancelOnClickListener));
        AppMethodBeat.o(76710);
        return dialogBuild;
    }

    public static FeigeNormalDialogBuild createNormDialog(Activity context, String title, String content,
                                                          @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener,
                                                          @Nullable String cancel, @Nullable DialogInterface.OnClickListener cancelOnClickListener) {
        AppMethodBeat.i(76711);
        // Two-button form with DialogInterface listeners: the wrappers forward (dialog, which)
        // unchanged and apply no double-click filtering.
        FeigeNormalDialogBuild dialogBuild = new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new CreateTwoButtonConfirmDialogClickListener(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelDialogClickListener(new CreateTwoButtonCancelDialogClickListener(cancelOnClickListener));
        AppMethodBeat.o(76711);
        return dialogBuild;
    }

    public static void showHintNormDialog(Activity context) {
        AppMethodBeat.i(76712);
        // Delegates to showNormDialog with the fixed "提示" title. The dialog is shown immediately
        // and no builder is returned.
        showNormDialog(context, "提示");
        AppMethodBeat.o(76712);
    }

    public static void showNormDialog(Activity context, String title) {
        AppMethodBeat.i(76713);
        // As in the create chain, "" selects the content overload, so no content is displayed.
        showNormDialog(context, title, "");
        AppMethodBeat.o(76713);
    }

    public static void showNormDialog(Activity context, String title, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76714);
        // Passes "" as content and forwards the listener. It ends up wrapped in
        // ShowConfirmDialogClickListener on the confirm button.
        showNormDialog(context, title, "", onClickListener);
        AppMethodBeat.o(76714);
    }

    public static void showNormDialog(Activity context, String title, String content) {
        AppMethodBeat.i(76715);
        // Fills in the default "确定" confirm label.
        showNormDialog(context, title, content, "确定");
        AppMethodBeat.o(76715);
    }

    public static void showNormDialog(Activity context, String title, String content, @Nullable DialogInterface.OnClickListener onClickListener) {
        AppMethodBeat.i(76716);
        // Fills in the default "确定" label and forwards the caller's listener.
        showNormDialog(context, title, content, "确定", onClickListener);
        AppMethodBeat.o(76716);
    }

    public static void showNormDialog(Activity context, String title, String content, @Nullable String confirm) {
        AppMethodBeat.i(76717);
        // The cast resolves the null ambiguity toward the DialogInterface overload, the only
        // one-button show variant, since no View-listener one-button show method exists.
        showNormDialog(context, title, content, confirm, (DialogInterface.OnClickListener) null);
        AppMethodBeat.o(76717);
    }

    public static void showNormDialog(Activity context, String title, String content,
                                      @Nullable String confirm, @Nullable DialogInterface.OnClickListener confirmOnClickListener) {
        AppMethodBeat.i(76718);
        // Builds and shows in one chain; the builder is not kept, so the caller cannot reach the
        // dialog afterwards except through the DialogInterface passed to the listener.
        new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmDialogClickListener(new ShowConfirmDialogClickListener(confirmOnClickListener))
                .show();
        AppMethodBeat.o(76718);
    }

    public static void showNormDialog(Activity context, String title, String content,
                                      @Nullable String confirm, @Nullable View.OnClickListener confirmOnClickListener,
                                      @Nullable String cancel, @Nullable View.OnClickListener cancelOnClickListener
    ) {
        AppMethodBeat.i(76719);
        // Two-button show variant with View listeners; both listeners get double-click filtering
        // and logging through their wrappers before show() is called.
        new FeigeNormalDialogBuild(context)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(confirm)
                .setOnConfirmListener(new ShowTwoButtonConfirmClickListener(confirmOnClickListener))
                .setCancelText(cancel)
                .setOnCancelListener(new ShowTwoButtonCancelClickListener(cancelOnClickListener))
                .show();
        AppMethodBeat.o(76719);
    }

    /**
     * Forwards DialogInterface clicks to an optional listener. A null listener makes the button a
     * no-op apart from the trace calls, which lets callers omit a handler.
     */
    static final class CreateConfirmDialogClickListener implements DialogInterface.OnClickListener {
        final DialogInterface.OnClickListener wrappedListener;

        CreateConfirmDialogClickListener(DialogInterface.OnClickListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            AppMethodBeat.i(76692);
            // The null check is what makes the @Nullable listener parameters valid all the way
            // down the overload chain.
            if (wrappedListener != null) {
                wrappedListener.onClick(dialogInterface, which);
            }
            AppMethodBeat.o(76692);
        }
    }

    /**
     * View click wrapper for the one-button create variant. Each click opens an instrumentation
     * event, may be dropped as a fast double click, and otherwise is logged and forwarded.
     */
    @NBSInstrumented
    static final class CreateConfirmClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppMethodBeat.i(76693);
            // onClickEventEnter is matched by onClickEventExit on both branches below, so every
            // return path closes the event.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The key is this wrapper's hashCode plus the view, so a separate wrapper instance is
            // tracked separately even for the same view.
            if (XClickUtil.isFastDoubleClick(hashCode(), view))
            {
                // A rejected click exits early here, so neither LocalLog nor the wrapped listener
                // runs.
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76693);
            } else
            {
                // Logging happens before the caller's listener, so the view is recorded even if
                // that listener throws. In that case the exit calls below are skipped.
                LocalLog.log(view);
                if (wrappedListener != null)
                {
                    wrappedListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76693);
            }
        }

        /**
         * Declared after onClick but assigned once in the constructor; being final, it cannot be
         * swapped after the wrapper is handed to the builder.
         */
        final android.view.View.OnClickListener wrappedListener;

        CreateConfirmClickListener(android.view.View.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Cancel-button counterpart of CreateConfirmClickListener, used only by the two-button create
     * variant with View listeners. Its flow is identical: enter, filter, log, forward, exit.
     */
    @NBSInstrumented
    static final class CreateTwoButtonCancelClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppMethodBeat.i(76694);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // Uses this wrapper's own hashCode, so a rapid click on cancel is not confused with an
            // earlier click on confirm.
            if (XClickUtil.isFastDoubleClick(hashCode(), view))
            {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76694);
            } else
            {
                LocalLog.log(view);
                if (wrappedListener != null)
                {
                    wrappedListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76694);
            }
        }

        final android.view.View.OnClickListener wrappedListener;

        CreateTwoButtonCancelClickListener(android.view.View.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Confirm-button wrapper for the two-button create variant with View listeners; same enter,
     * filter, log, forward, exit sequence as the other View wrappers.
     */
    @NBSInstrumented
    static final class CreateTwoButtonConfirmClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppMethodBeat.i(76695);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view))
            {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76695);
            } else
            {
                LocalLog.log(view);
                if (wrappedListener != null)
                {
                    // Skipped when no listener was given, so the button still runs the logging and
                    // instrumentation steps.
                    wrappedListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76695);
            }
        }

        final android.view.View.OnClickListener wrappedListener;

        CreateTwoButtonConfirmClickListener(android.view.View.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Cancel-button wrapper for the two-button DialogInterface create variant. It forwards the
     * dialog and button index unchanged and skips the call when the listener is null.
     */
    static final class CreateTwoButtonCancelDialogClickListener implements DialogInterface.OnClickListener {
        final DialogInterface.OnClickListener wrappedListener;

        CreateTwoButtonCancelDialogClickListener(DialogInterface.OnClickListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            AppMethodBeat.i(76696);
            if (wrappedListener != null) {
                wrappedListener.onClick(dialogInterface, which);
            }
            AppMethodBeat.o(76696);
        }
    }

    /**
     * Confirm-button wrapper for the two-button DialogInterface create variant; it does no
     * double-click filtering or logging, unlike the View wrappers.
     */
    static final class CreateTwoButtonConfirmDialogClickListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int which)
        {
            AppMethodBeat.i(76697);
            if (wrappedListener != null)
            {
                wrappedListener.onClick(dialogInterface, which);
            }
            AppMethodBeat.o(76697);
        }

        final android.content.DialogInterface.OnClickListener wrappedListener;

        CreateTwoButtonConfirmDialogClickListener(android.content.DialogInterface.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Wraps the confirm listener for the one-button showNormDialog, whose only confirm path runs
     * through it.
     */
    static final class ShowConfirmDialogClickListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int which)
        {
            AppMethodBeat.i(76698);
            // A null listener leaves the click with no caller-visible effect beyond the trace
            // pair.
            if (wrappedListener != null)
            {
                wrappedListener.onClick(dialogInterface, which);
            }
            AppMethodBeat.o(76698);
        }

        final android.content.DialogInterface.OnClickListener wrappedListener;

        ShowConfirmDialogClickListener(android.content.DialogInterface.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Cancel-button wrapper for the two-button showNormDialog. A rejected fast click and a
     * forwarded click both end with the same exit calls.
     */
    @NBSInstrumented
    static final class ShowTwoButtonCancelClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppMethodBeat.i(76699);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // When the check reports a fast double click, the caller's cancel listener does not
            // run for that click.
            if (XClickUtil.isFastDoubleClick(hashCode(), view))
            {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76699);
            } else
            {
                LocalLog.log(view);
                if (wrappedListener != null)
                {
                    wrappedListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76699);
            }
        }

        final android.view.View.OnClickListener wrappedListener;

        ShowTwoButtonCancelClickListener(android.view.View.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }

    /**
     * Confirm-button wrapper for the two-button showNormDialog. It mirrors
     * ShowTwoButtonCancelClickListener but keeps its own hashCode key and trace id.
     */
    @NBSInstrumented
    static final class ShowTwoButtonConfirmClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            AppMethodBeat.i(76700);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view))
            {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76700);
            } else
            {
                LocalLog.log(view);
                if (wrappedListener != null)
                {
                    // Runs only after the click passes the double-click check and has been logged.
                    wrappedListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(76700);
            }
        }

        final android.view.View.OnClickListener wrappedListener;

        ShowTwoButtonConfirmClickListener(android.view.View.OnClickListener listener)
        {
            wrappedListener = listener;
        }
    }
}
