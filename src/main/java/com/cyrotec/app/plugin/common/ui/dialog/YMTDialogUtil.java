/*
 * Static helpers that build normal, import and input dialog builders from a title, body text,
 * button labels and listeners, and optionally show them. Short overloads add defaults (title "提示",
 * empty body, button "确定" or "知道了", hint "请输入") and forward to the fullest overload of their
 * family, which alone constructs and configures a builder. create* methods return the builder
 * unshown so callers can chain more setters and call show() themselves; show* methods end the same
 * chain with show(). The showDialog_NNN methods add bottom links, button layouts, close icons or
 * images to a normal or import dialog and show it.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 统一封装弹窗提示
 */
public class YMTDialogUtil {

    /**
     * Same result as showHintNormDialog: the title "提示" goes down the show* chain, which adds an
     * empty body and the "确定" button before showing.
     */
    public static void showHintDialog(Activity activity) {
        // Each method records entry with AppMethodBeat.i and exit with AppMethodBeat.o using the
        // same id; a return or exception added between them skips the exit record for that call.
        AppMethodBeat.i(2649);
        showHintNormDialog(activity);
        AppMethodBeat.o(2649);
    }

    /**
     * Returns an unshown normal builder titled "提示" with no body; the chain adds "" content and
     * the "确定" label, then ends in the View.OnClickListener overload because of the cast null
     * further down.
     */
    public static NormalDialogBuild createHintNormDialog(Activity activity) {
        AppMethodBeat.i(2650);
        NormalDialogBuild build = createNormDialog(activity, "提示");
        AppMethodBeat.o(2650);
        return build;
    }

    /**
     * The literal "" is a String, so the call resolves to the (title, content) overload rather
     * than a listener one; the empty body is later hidden by showContent(false).
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title) {
        AppMethodBeat.i(2651);
        NormalDialogBuild build = createNormDialog(activity, title, "");
        AppMethodBeat.o(2651);
        return build;
    }

    /**
     * Forwards to the content-plus-DialogInterface-listener overload with an empty body, so the
     * single confirm button gets the default "确定" label.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2652);
        NormalDialogBuild build = createNormDialog(activity, title, "", listener);
        AppMethodBeat.o(2652);
        return build;
    }

    /**
     * The fourth argument is a String, so this resolves to the (title, content, btnText) overload,
     * which adds a null View listener.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content) {
        AppMethodBeat.i(2653);
        NormalDialogBuild build = createNormDialog(activity, title, content, "确定");
        AppMethodBeat.o(2653);
        return build;
    }

    /**
     * Adds "确定" and keeps the DialogInterface listener, ending in the overload that installs it
     * through setOnConfirmDialogClickListener.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2654);
        NormalDialogBuild build = createNormDialog(activity, title, content, "确定", listener);
        AppMethodBeat.o(2654);
        return build;
    }

    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content, @Nullable String btnText) {
        AppMethodBeat.i(2655);
        // The cast is required: a bare null matches both five-argument overloads, one taking
        // DialogInterface.OnClickListener and one taking View.OnClickListener, and would not
        // compile as ambiguous. The cast picks the View variant.
        NormalDialogBuild build = createNormDialog(activity, title, content, btnText, (View.OnClickListener) null);
        AppMethodBeat.o(2655);
        return build;
    }

    /**
     * Single-button normal builder whose confirm callback is a DialogInterface.OnClickListener.
     * The listener, possibly null, is handed to a wrapper object instead of being set directly. No
     * show() is called, so showing the dialog is up to the caller.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content, @Nullable String btnText, final @Nullable DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2656);
        // The body is shown only when content is non-null and not equal to "": null or "" give
        // showContent(false), while a single space still counts as content and is shown. Every
        // normal and import chain below applies the same test.
        NormalDialogBuild build = new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(btnText)
                .setOnConfirmDialogClickListener(new CreateNormDialogConfirmDialogClickListener(listener));
        AppMethodBeat.o(2656);
        return build;
    }

    /**
     * Same as the DialogInterface variant, except the confirm callback is a View.OnClickListener
     * installed through setOnConfirmListener; overloads that pass the cast null end here.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content, @Nullable String btnText, final @Nullable View.OnClickListener listener) {
        AppMethodBeat.i(2657);
        NormalDialogBuild build = new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(btnText)
                .setOnConfirmListener(new CreateNormDialogConfirmClickListener(listener));
        AppMethodBeat.o(2657);
        return build;
    }

    /**
     * Two-button normal builder with View listeners. sureText and sureListener fill the confirm
     * slot, cancelText and cancelListener fill the cancel slot, and each listener gets its own
     * wrapper. showDialog_205, 206 and 210 start from this overload and then choose the layout.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content,
                                                     @Nullable String sureText, final @Nullable View.OnClickListener sureListener,
                                                     @Nullable String cancelText, final @Nullable View.OnClickListener cancelListener) {
        AppMethodBeat.i(2658);
        NormalDialogBuild build = new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(sureText)
                .setOnConfirmListener(new CreateNormDialogTwoButtonConfirmClickListener(sureListener))
                .setCancelText(cancelText)
                .setOnCancelListener(new CreateNormDialogTwoButtonCancelClickListener(cancelListener));
        AppMethodBeat.o(2658);
        return build;
    }

    /**
     * DialogInterface counterpart of the two-button builder, wiring both callbacks through the
     * *DialogClickListener setters; showDialog_202 starts from here and feeds its bottom-button
     * text and listener into the cancel slot.
     */
    public static NormalDialogBuild createNormDialog(Activity activity,
                                                     String title, String content,
                                                     @Nullable String sureText, final @Nullable DialogInterface.OnClickListener sureListener,
                                                     @Nullable String cancelText, final @Nullable DialogInterface.OnClickListener cancelListener) {
        AppMethodBeat.i(2659);
        NormalDialogBuild build = new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(sureText)
                .setOnConfirmDialogClickListener(new CreateNormDialogTwoButtonConfirmDialogClickListener(sureListener))
                .setCancelText(cancelText)
                .setOnCancelDialogClickListener(new CreateNormDialogTwoButtonCancelDialogClickListener(cancelListener));
        AppMethodBeat.o(2659);
        return build;
    }

    /**
     * Shows instead of returning: "提示" passes through showNormDialog overloads that add an empty
     * body and the "确定" button.
     */
    public static void showHintNormDialog(Activity activity) {
        AppMethodBeat.i(2660);
        showNormDialog(activity, "提示");
        AppMethodBeat.o(2660);
    }

    /**
     * "" resolves to the (title, content) String overload, so the shown dialog has its body
     * hidden.
     */
    public static void showNormDialog(Activity activity, String title) {
        AppMethodBeat.i(2661);
        showNormDialog(activity, title, "");
        AppMethodBeat.o(2661);
    }

    /**
     * Forwards to the overload that takes content plus a DialogInterface listener, passing an
     * empty body, so the single button gets "确定".
     */
    public static void showNormDialog(Activity activity, String title, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2662);
        showNormDialog(activity, title, "", listener);
        AppMethodBeat.o(2662);
    }

    /**
     * Adds the default confirm label; the String argument selects the (title, content, btnText)
     * overload.
     */
    public static void showNormDialog(Activity activity, String title, String content) {
        AppMethodBeat.i(2663);
        showNormDialog(activity, title, content, "确定");
        AppMethodBeat.o(2663);
    }

    public static void showNormDialog(Activity activity, String title, String content, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2664);
        showNormDialog(activity, title, content, "确定", listener);
        AppMethodBeat.o(2664);
    }

    /**
     * A plain null is unambiguous here because only one five-argument showNormDialog overload
     * exists, and it takes a DialogInterface.OnClickListener.
     */
    public static void showNormDialog(Activity activity, String title, String content, @Nullable String btnText) {
        AppMethodBeat.i(2665);
        showNormDialog(activity, title, content, btnText, null);
        AppMethodBeat.o(2665);
    }

    /**
     * Builds the same chain as the matching create overload, but with its own wrapper class for
     * the listener, and shows it at once. Nothing is returned, so no further setters can be
     * chained after this call.
     */
    public static void showNormDialog(Activity activity, String title, String content, @Nullable String btnText, final @Nullable DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(2666);
        new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(btnText)
                .setOnConfirmDialogClickListener(new ShowNormDialogConfirmDialogClickListener(listener))
                .show();
        AppMethodBeat.o(2666);
    }

    /**
     * Two-button View-listener dialog shown immediately; it mirrors the two-button create overload
     * but uses show-specific wrappers for both listeners.
     */
    public static void showNormDialog(Activity activity, String title,
                                      String content,
                                      @Nullable String sureText, final @Nullable View.OnClickListener sureListener,
                                      @Nullable String cancelText, final @Nullable View.OnClickListener cancelListener) {
        AppMethodBeat.i(2667);
        new NormalDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(sureText)
                .setOnConfirmListener(new ShowNormDialogTwoButtonConfirmClickListener(sureListener))
                .setCancelText(cancelText)
                .setOnCancelListener(new ShowNormDialogTwoButtonCancelClickListener(cancelListener))
                .show();
        AppMethodBeat.o(2667);
    }

    /**
     * Import builder titled "提示" with no body and the "知道了" confirm label; import dialogs default
     * to that label instead of the normal dialog's "确定".
     */
    public static ImportDialogBuild createHintImportDialog(Activity activity) {
        AppMethodBeat.i(2668);
        ImportDialogBuild build = createImportDialog(activity, "提示");
        AppMethodBeat.o(2668);
        return build;
    }

    public static ImportDialogBuild createImportDialog(Activity activity, String title) {
        AppMethodBeat.i(2669);
        ImportDialogBuild build = createImportDialog(activity, title, "");
        AppMethodBeat.o(2669);
        return build;
    }

    /**
     * Empty content and the View listener go to the overload that adds "知道了"; the import family
     * takes only View.OnClickListener callbacks.
     */
    public static ImportDialogBuild createImportDialog(Activity activity, String title, @Nullable final View.OnClickListener listener) {
        AppMethodBeat.i(2670);
        ImportDialogBuild build = createImportDialog(activity, title, "", listener);
        AppMethodBeat.o(2670);
        return build;
    }

    /**
     * Adds the import default label "知道了", then a null listener one level further down.
     */
    public static ImportDialogBuild createImportDialog(Activity activity, String title, String content) {
        AppMethodBeat.i(2671);
        ImportDialogBuild build = createImportDialog(activity, title, content, "知道了");
        AppMethodBeat.o(2671);
        return build;
    }

    public static ImportDialogBuild createImportDialog(Activity activity, String title, String content, @Nullable final View.OnClickListener listener) {
        AppMethodBeat.i(2672);
        ImportDialogBuild build = createImportDialog(activity, title, content, "知道了", listener);
        AppMethodBeat.o(2672);
        return build;
    }

    public static ImportDialogBuild createImportDialog(Activity activity, String title, String content, @Nullable String btnText) {
        AppMethodBeat.i(2673);
        // The bare null is unambiguous because the only five-argument createImportDialog overload
        // takes a View.OnClickListener.
        ImportDialogBuild build = createImportDialog(activity, title, content, btnText, null);
        AppMethodBeat.o(2673);
        return build;
    }

    /**
     * Full import overload: sets title and content, hides the body when content is null or "",
     * labels the single confirm button and wraps the listener. The builder is returned without
     * show().
     */
    public static ImportDialogBuild createImportDialog(Activity activity, String title, String content, @Nullable String btnText, final @Nullable View.OnClickListener listener) {
        AppMethodBeat.i(2674);
        ImportDialogBuild build = new ImportDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(btnText)
                .setOnConfirmListener(new CreateImportDialogConfirmClickListener(listener));
        AppMethodBeat.o(2674);
        return build;
    }

    /**
     * Shows an import dialog titled "提示" with no body and the "知道了" button, by way of the shorter
     * showImportDialog overloads.
     */
    public static void showHintImportDialog(Activity activity) {
        AppMethodBeat.i(2675);
        showImportDialog(activity, "提示");
        AppMethodBeat.o(2675);
    }

    public static void showImportDialog(Activity activity, String title) {
        AppMethodBeat.i(2676);
        showImportDialog(activity, title, "");
        AppMethodBeat.o(2676);
    }

    /**
     * "" is taken as content here, so the listener lands in the four-argument overload that adds
     * "知道了".
     */
    public static void showImportDialog(Activity activity, String title, @Nullable final View.OnClickListener listener) {
        AppMethodBeat.i(2677);
        showImportDialog(activity, title, "", listener);
        AppMethodBeat.o(2677);
    }

    public static void showImportDialog(Activity activity, String title, String content) {
        AppMethodBeat.i(2678);
        showImportDialog(activity, title, content, "知道了");
        AppMethodBeat.o(2678);
    }

    public static void showImportDialog(Activity activity, String title, String content, @Nullable final View.OnClickListener listener) {
        AppMethodBeat.i(2679);
        showImportDialog(activity, title, content, "知道了", listener);
        AppMethodBeat.o(2679);
    }

    public static void showImportDialog(Activity activity, String title, String content, @Nullable String btnText) {
        AppMethodBeat.i(2680);
        showImportDialog(activity, title, content, btnText, null);
        AppMethodBeat.o(2680);
    }

    /**
     * Final show overload for import dialogs. showDialog_204 and showDialog_209 delegate here, so
     * a change here changes them too.
     */
    public static void showImportDialog(Activity activity, String title, String content, @Nullable String btnText, final @Nullable View.OnClickListener listener) {
        AppMethodBeat.i(2681);
        new ImportDialogBuild(activity)
                .setTitle(title)
                .setContent(content)
                .showContent(content != null && !content.equals(""))
                .setConfirmText(btnText)
                .setOnConfirmListener(new ShowImportDialogConfirmClickListener(listener))
                .show();
        AppMethodBeat.o(2681);
    }

    /**
     * Input builder defaults are added one overload at a time: title "提示", then hint "请输入", then
     * empty prefilled text, then "确定" and a null listener.
     */
    public static InputDialogBuild createHintInputDialog(Activity activity) {
        AppMethodBeat.i(2682);
        InputDialogBuild build = createInputDialog(activity, "提示");
        AppMethodBeat.o(2682);
        return build;
    }

    /**
     * The hint literal is a String, so the call resolves to the (title, hint) overload and not the
     * listener overload.
     */
    public static InputDialogBuild createInputDialog(Activity activity, String title) {
        AppMethodBeat.i(2683);
        InputDialogBuild build = createInputDialog(activity, title, "请输入");
        AppMethodBeat.o(2683);
        return build;
    }

    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2684);
        InputDialogBuild build = createInputDialog(activity, title, "请输入", listener);
        AppMethodBeat.o(2684);
        return build;
    }

    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint) {
        AppMethodBeat.i(2685);
        InputDialogBuild build = createInputDialog(activity, title, hint, "");
        AppMethodBeat.o(2685);
        return build;
    }

    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint,
                                                     @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2686);
        InputDialogBuild build = createInputDialog(activity, title, hint, "", listener);
        AppMethodBeat.o(2686);
        return build;
    }

    /**
     * Adds the "确定" label; content_ is the text handed to setContent, while hint goes to
     * setEditHintText.
     */
    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint,
                                                     String content_) {
        AppMethodBeat.i(2687);
        InputDialogBuild build = createInputDialog(activity, title, hint, content_, "确定");
        AppMethodBeat.o(2687);
        return build;
    }

    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint,
                                                     String content_,
                                                     @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2688);
        InputDialogBuild build = createInputDialog(activity, title, hint, content_, "确定", listener);
        AppMethodBeat.o(2688);
        return build;
    }

    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint,
                                                     String content_, @Nullable String btnText) {
        AppMethodBeat.i(2689);
        InputDialogBuild build = createInputDialog(activity, title, hint, content_, btnText, null);
        AppMethodBeat.o(2689);
        return build;
    }

    /**
     * Unlike the normal and import chains, this one never calls showContent: content_ goes
     * straight to setContent, empty or not. The InputDialogBuild.OnConfirmListener is wrapped, and
     * the builder is returned unshown.
     */
    public static InputDialogBuild createInputDialog(Activity activity,
                                                     String title,
                                                     String hint,
                                                     String content_, @Nullable String btnText, final @Nullable InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2690);
        InputDialogBuild build = new InputDialogBuild(activity)
                .setTitle(title)
                .setEditHintText(hint)
                .setContent(content_)
                .setConfirmText(btnText)
                .setOnConfirmListener(new CreateInputDialogConfirmListener(listener));
        AppMethodBeat.o(2690);
        return build;
    }

    public static void showHintInputDialog(Activity activity) {
        AppMethodBeat.i(2691);
        showInputDialog(activity, "提示");
        AppMethodBeat.o(2691);
    }

    public static void showInputDialog(Activity activity, String title) {
        AppMethodBeat.i(2692);
        showInputDialog(activity, title, "请输入");
        AppMethodBeat.o(2692);
    }

    public static void showInputDialog(Activity activity, String title, @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2693);
        showInputDialog(activity, title, "请输入", listener);
        AppMethodBeat.o(2693);
    }

    public static void showInputDialog(Activity activity, String title, String hint) {
        AppMethodBeat.i(2694);
        showInputDialog(activity, title, hint, "");
        AppMethodBeat.o(2694);
    }

    public static void showInputDialog(Activity activity, String title, String hint, @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2695);
        showInputDialog(activity, title, hint, "", listener);
        AppMethodBeat.o(2695);
    }

    public static void showInputDialog(Activity activity, String title, String hint, String content_) {
        AppMethodBeat.i(2696);
        showInputDialog(activity, title, hint, content_, "确定");
        AppMethodBeat.o(2696);
    }

    public static void showInputDialog(Activity activity, String title, String hint, String content_, @Nullable final InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2697);
        showInputDialog(activity, title, hint, content_, "确定", listener);
        AppMethodBeat.o(2697);
    }

    public static void showInputDialog(Activity activity, String title, String hint, String content_, @Nullable String btnText) {
        AppMethodBeat.i(2698);
        showInputDialog(activity, title, hint, content_, btnText, null);
        AppMethodBeat.o(2698);
    }

    /**
     * Show counterpart of the full input overload; it uses its own listener wrapper and ends the
     * chain with show().
     */
    public static void showInputDialog(Activity activity, String title, String hint, String content_, @Nullable String btnText, final @Nullable InputDialogBuild.OnConfirmListener listener) {
        AppMethodBeat.i(2699);
        new InputDialogBuild(activity)
                .setTitle(title)
                .setEditHintText(hint)
                .setContent(content_)
                .setConfirmText(btnText)
                .setOnConfirmListener(new ShowInputDialogConfirmListener(listener))
                .show();
        AppMethodBeat.o(2699);
    }

    /**
     * Normal dialog with one DialogInterface-driven button and an optional text link below it.
     * Content "" resolves to the five-argument DialogInterface overload, so the body is hidden.
     * The link's listener is set directly, without a wrapper.
     */
    public static void showDialog_200(Activity activity,
                                      String title,
                                      @Nullable String btnTextRight,
                                      final @Nullable DialogInterface.OnClickListener listenerRight,
                                      @Nullable String btnTextBottom,
                                      final @Nullable DialogInterface.OnClickListener listenerBottom) {
        AppMethodBeat.i(2700);
        // TextUtils.isEmpty treats null and "" alike. For btnTextBottom = null the link text and
        // listener are still set, but showBottomLink(false) keeps the link hidden.
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, "", btnTextRight, listenerRight)
                .setBottomLinkText(btnTextBottom)
                .showBottomLink(!TextUtils.isEmpty(btnTextBottom))
                .setOnBottomLinkListener(listenerBottom);

        normalDialogBuild.show();
        AppMethodBeat.o(2700);
    }

    /**
     * Richest variant: confirm and cancel buttons from btnTextRight and btnTextBottom, an optional
     * close icon, a choice between horizontal and bottom button layouts, and a centre text link,
     * all with DialogInterface.OnClickListener callbacks.
     */
    public static void showDialog_202(Activity activity,
                                      String title,
                                      String content,
                                      @Nullable String btnTextRight,
                                      final @Nullable DialogInterface.OnClickListener listenerRight,
                                      @Nullable String btnTextBottom,
                                      final @Nullable DialogInterface.OnClickListener listenerBottom,
                                      boolean showCancelImage,
                                      @Nullable DialogInterface.OnClickListener listenerCancelImage,
                                      boolean horizontal,
                                      String btnTextCentre,
                                      @Nullable DialogInterface.OnClickListener listenerCentre) {
        AppMethodBeat.i(2701);
        // The bottom button appears only when horizontal is false and btnTextBottom is non-empty.
        // With horizontal = true and btnTextBottom = "Cancel", this gives
        // showHorizontalButton(true) and showBottomButton(false); with horizontal = false and
        // btnTextBottom = "", both are false. The centre link follows the same non-empty rule on
        // btnTextCentre.
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, content, btnTextRight, listenerRight, btnTextBottom, listenerBottom)
                .showCancelImage(showCancelImage)
                .setOnCancelImageDialogClickListener(listenerCancelImage)
                .showHorizontalButton(horizontal)
                .showBottomButton(!horizontal && !TextUtils.isEmpty(btnTextBottom))
                .setBottomLinkText(btnTextCentre)
                .showBottomLink(!TextUtils.isEmpty(btnTextCentre))
                .setOnBottomLinkListener(listenerCentre);

        normalDialogBuild.show();
        AppMethodBeat.o(2701);
    }

    /**
     * Import dialog with only a title: the empty content hides the body, and btnTextRight labels
     * the single confirm button.
     */
    public static void showDialog_204(Activity activity,
                                      String title,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight) {
        AppMethodBeat.i(2702);
        showImportDialog(activity, title, "", btnTextRight, listenerRight);
        AppMethodBeat.o(2702);
    }

    /**
     * Two-button View variant in which btnTextBottom fills the cancel slot and also decides
     * whether the bottom button is shown.
     */
    public static void showDialog_205(Activity activity,
                                      String title,
                                      String content,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight,
                                      @Nullable String btnTextBottom,
                                      final @Nullable View.OnClickListener listenerBottom) {
        AppMethodBeat.i(2703);
        // null or "" for btnTextBottom gives showBottomButton(false), even though the cancel text
        // and listener were set on the builder.
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, content, btnTextRight, listenerRight, btnTextBottom, listenerBottom)
                .showBottomButton(!TextUtils.isEmpty(btnTextBottom));

        normalDialogBuild.show();
        AppMethodBeat.o(2703);
    }

    /**
     * The centre text and listener fill the cancel slot of the two-button View builder.
     */
    public static void showDialog_206(Activity activity,
                                      String title,
                                      String content,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight,
                                      @Nullable String btnTextCentre,
                                      final @Nullable View.OnClickListener listenerCentre) {
        AppMethodBeat.i(2704);
        // showHorizontalButton() is called here without a flag, so the horizontal layout does not
        // depend on btnTextCentre, unlike showDialog_202 and showDialog_210.
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, content, btnTextRight, listenerRight, btnTextCentre, listenerCentre)
                .showHorizontalButton();

        normalDialogBuild.show();
        AppMethodBeat.o(2704);
    }

    /**
     * Single-button View variant with an optional top image and close icon.
     */
    public static void showDialog_207(Activity activity,
                                      String title,
                                      String content,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight,
                                      boolean showCancelImage,
                                      @Nullable View.OnClickListener listenerCancelImage,
                                      String topImageUrl) {
        AppMethodBeat.i(2705);
        // The image URL is set even when empty, but showTopImage is true only for a non-empty
        // topImageUrl. The close-icon listener goes through setOnCancelImageClickListener, the
        // View setter, not the DialogInterface setter used in showDialog_202.
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, content, btnTextRight, listenerRight)
                .setTopImage(topImageUrl)
                .showTopImage(!TextUtils.isEmpty(topImageUrl))
                .showCancelImage(showCancelImage)
                .setOnCancelImageClickListener(listenerCancelImage);

        normalDialogBuild.show();
        AppMethodBeat.o(2705);
    }

    /**
     * Import dialog with a title, a body that is hidden when content is null or "", and one
     * labelled View-listener button.
     */
    public static void showDialog_209(Activity activity,
                                      String title,
                                      String content,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight) {
        AppMethodBeat.i(2706);
        showImportDialog(activity, title, content, btnTextRight, listenerRight);
        AppMethodBeat.o(2706);
    }

    /**
     * btnTextMid and listenerMid fill the cancel slot of the two-button View builder; the body is
     * always "" and therefore hidden.
     */
    public static void showDialog_210(Activity activity,
                                      String title,
                                      @Nullable String btnTextRight,
                                      final @Nullable View.OnClickListener listenerRight,
                                      @Nullable String btnTextMid,
                                      final @Nullable View.OnClickListener listenerMid,
                                      String midImage) {
        AppMethodBeat.i(2707);
        // The horizontal layout and the mid image each turn on only when their string is
        // non-empty. With btnTextMid = "" and a non-empty midImage, this gives
        // showHorizontalButton(false) and showMidImage(true).
        NormalDialogBuild normalDialogBuild = createNormDialog(activity, title, "", btnTextRight, listenerRight, btnTextMid, listenerMid)
                .showHorizontalButton(!TextUtils.isEmpty(btnTextMid))
                .setMidImage(midImage)
                .showMidImage(!TextUtils.isEmpty(midImage));

        normalDialogBuild.show();
        AppMethodBeat.o(2707);
    }
}
