/*
 * Builds and shows a centered, non-cancelable dialog from dialog_ymt_import with a title, an
 * optional scrolling content text and one confirm button. The constructor inflates the view, hands
 * the button to ImportConfirmClickListener and prepares a DialogPlus.Builder. The setters fill
 * views or flags and return this for chaining. show() applies the content flag and creates the
 * DialogPlus on its first call, reusing it afterwards.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.BaseDialog;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.basestyle.R;

/**
 * 带单个确认按钮的提示弹窗
 */
public class ImportDialogBuild extends BaseDialog {

    /**
     * Only holds options; create() runs from show() on the first showing.
     */
    private DialogPlus.Builder dialogBuilder;
    /**
     * Null until the first show(), so dismiss() does nothing before then.
     */
    @Nullable
    private DialogPlus dialog;

    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;

    private Context context;
    private View dialogView;
    /**
     * Looked up when the dialog is dismissed, not when the builder is made, so it can be set any
     * time before that.
     */
    @Nullable
    OnDismissListener dismissListener;
    /**
     * Read by ImportConfirmClickListener on each click; when null, the button only dismisses.
     */
    @Nullable
    View.OnClickListener confirmListener;
    /**
     * Only show() turns this into the content view's visibility, and setting content text alone
     * never sets it true.
     */
    private boolean contentShown = false;

    public interface OnConfirmListener {
        void onConfirm(View v);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public ImportDialogBuild(Context context) {
        super(context);
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        dialogView = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.dialog_ymt_import, null);
        initViews();
        dialogBuilder = new DialogPlus.Builder(context)
                .setOnDismissListener(new DialogPlus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                })
                .setBackgroundColorResourceId(R.color.color_99000000)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setCancelable(false)
                .setContentHolder(new DialogPlus.ViewHolder(dialogView));
    }

    private void initViews() {
        titleText = (TextView) dialogView.findViewById(R.id.normal_dialog_title);
        contentText = (TextView) dialogView.findViewById(R.id.normal_dialog_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton = (TextView) dialogView.findViewById(R.id.normal_dialog_confirm);
        confirmButton.setOnClickListener(new ImportConfirmClickListener(this));
    }

    public ImportDialogBuild setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public ImportDialogBuild setOnConfirmListener(@Nullable View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Null or empty falls back to "提示". The text goes through Html.fromHtml, so markup in it is
     * rendered rather than shown as tags.
     */
    public ImportDialogBuild setTitle(@Nullable String title) {
        if (title == null || title.equals("")) {
            title = "提示";
        }
        titleText.setText(Html.fromHtml(title));
        return this;
    }

    /**
     * Non-empty text is set but stays hidden until showContent() is called. Null or empty keeps
     * the old text and clears the flag.
     */
    public ImportDialogBuild setContent(@Nullable String content) {
        if (content != null && !content.equals("")) {
            contentText.setText(Html.fromHtml(content));
        } else {
            showContent(false);
        }
        return this;
    }

    public ImportDialogBuild showContent() {
        return showContent(true);
    }

    public ImportDialogBuild showContent(boolean show) {
        contentShown = show;
        return this;
    }

    public ImportDialogBuild setConfirmText(@Nullable String confirmText) {
        if (confirmText == null || confirmText.equals("")) {
            confirmText = "确定";
        }
        confirmButton.setText(confirmText);
        return this;
    }

    /**
     * Changes only the builder, so it takes effect only if called before the first show() creates
     * the dialog.
     */
    public ImportDialogBuild setBackoundColor(int backgorundRid) {
        dialogBuilder.setBackgroundColorResourceId(backgorundRid);
        return this;
    }

    @Override
    public void show() {
        if (contentShown) {
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // Any progress dialog from DialogHelper is closed first. The dialog is then built once and
        // reused on later calls.
        DialogHelper.dismissProgressDialog();
        if (dialog == null) {
            dialog = dialogBuilder.create().show();
        } else {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
