/*
 * Builds and shows a centered, non-cancelable input dialog with a title, optional scrolling
 * content, a text field and three exits: a top confirm button, a left-cancel/right-confirm button
 * row and a top-right close image. The constructor inflates dialog_ymt_input, attaches one click
 * class per control and prepares a DialogPlus.Builder. The setters store text or flags and return
 * this for chaining. show() turns the flags into view visibility, then creates the DialogPlus once
 * and reuses it. Each click class reads the package-private listener fields at click time, hands
 * the field text to the confirm callbacks and calls dismiss().
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.basestyle.R;

/**
 * 输入对话框
 */
public class InputDialogBuild {

    private DialogPlus.Builder dialogBuilder;
    /**
     * Null until the first show(), so dismiss() is a no-op before then.
     */
    @Nullable
    private DialogPlus dialog;

    private TextView titleText;
    private TextView contentText;
    /**
     * Holds the user's input; getEditText reads it back as plain text for the confirm callbacks.
     */
    private TextView editText;

    private TextView cancelButton;  //左侧
    private TextView rightConfirmButton; //右侧
    private RelativeLayout horizontalButtonLayout; //左右两侧布局
    private TextView topConfirmButton; //上面
    private LinearLayout topCancelImage; //右上角叉号取消

    private Context context;
    private View dialogView;

    /**
     * Looked up when the dialog is dismissed, so it can be set any time before that.
     */
    @Nullable
    OnDismissListener dismissListener;
    /**
     * Gets one callback per control. Each click class calls it before confirmListener or
     * cancelListener, where those apply.
     */
    @Nullable
    OnclickListener clickListener;
    /**
     * Called by both the right and the top confirm buttons with the current input.
     */
    @Nullable
    OnConfirmListener confirmListener;
    /**
     * Called only by the left cancel button; the top-right close image does not call it.
     */
    @Nullable
    OnCancelListener cancelListener;

    /**
     * These flags are read only in updateButtonVisibility. The defaults show just the top confirm
     * button, with no content, button row or close image.
     */
    private boolean contentShown = false;
    private boolean horizontalButtonShown = false;
    private boolean singleButtonShown = true;
    private boolean cancelImageShown = false;

    public InputDialogBuild(Context context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        dialogView = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.dialog_ymt_input, null);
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
        cancelButton = (TextView) dialogView.findViewById(R.id.normal_dialog_horizontal_cancel);
        rightConfirmButton = (TextView) dialogView.findViewById(R.id.normal_dialog_horizontal_confirm);
        horizontalButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.normal_dialog_horizontal_button_layout);
        topConfirmButton = (TextView) dialogView.findViewById(R.id.normal_dialog_confirm);
        topCancelImage = (LinearLayout) dialogView.findViewById(R.id.normal_dialog_top_cancel_image);
        editText = (TextView) dialogView.findViewById(R.id.input_dialog_edit);

        // Each listener keeps this dialog and reads its listener fields when clicked, so the
        // setters may run after this.
        topCancelImage.setOnClickListener(new TopRightCancelClickListener(this));
        cancelButton.setOnClickListener(new LeftCancelClickListener(this));
        rightConfirmButton.setOnClickListener(new RightConfirmClickListener(this));
        topConfirmButton.setOnClickListener(new TopConfirmClickListener(this));
    }

    public InputDialogBuild setOnClickListener(@Nullable OnclickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public InputDialogBuild setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public InputDialogBuild setOnConfirmListener(@Nullable OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public InputDialogBuild setOnCancelListener(@Nullable OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public InputDialogBuild setTitle(@Nullable String title) {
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
    public InputDialogBuild setContent(@Nullable String content) {
        if (content != null && !content.equals("")) {
            contentText.setText(Html.fromHtml(content));
        } else {
            showContent(false);
        }
        return this;
    }

    public InputDialogBuild showContent() {
        contentShown = true;
        return this;
    }

    public InputDialogBuild showContent(boolean show) {
        contentShown = show;
        return this;
    }

    public InputDialogBuild setLeftButtonText(@Nullable String leftText) {
        if (leftText == null || leftText.equals("")) {
            leftText = "取消";
        }
        cancelButton.setText(leftText);
        return this;
    }

    public InputDialogBuild showHorizontalButton() {
        horizontalButtonShown = true;
        return this;
    }

    public InputDialogBuild showHorizontalButton(boolean show) {
        horizontalButtonShown = show;
        return this;
    }

    public InputDialogBuild setRightButtonText(@Nullable String rightText) {
        if (rightText == null || rightText.equals("")) {
            rightText = "确定";
        }
        rightConfirmButton.setText(rightText);
        return this;
    }

    /**
     * Sets both confirm buttons, so the label matches whichever one the flags show.
     * setRightButtonText and setTopButtonText set one each.
     */
    public InputDialogBuild setConfirmText(@Nullable String confirmText) {
        if (confirmText == null || confirmText.equals("")) {
            confirmText = "确定";
        }
        rightConfirmButton.setText(confirmText);
        topConfirmButton.setText(confirmText);
        return this;
    }

    public InputDialogBuild setCancelText(@Nullable String cancelText) {
        if (cancelText == null || cancelText.equals("")) {
            cancelText = "取消";
        }
        cancelButton.setText(cancelText);
        return this;
    }

    public InputDialogBuild setTopButtonText(@Nullable String topText) {
        if (topText == null || topText.equals("")) {
            topText = "确定";
        }
        topConfirmButton.setText(topText);
        return this;
    }

    public InputDialogBuild showSingleButton() {
        singleButtonShown = true;
        return this;
    }

    public InputDialogBuild showSingleButton(boolean show) {
        singleButtonShown = show;
        return this;
    }

    public InputDialogBuild showCancelImage() {
        cancelImageShown = true;
        return this;
    }

    public InputDialogBuild showCancelImage(boolean show) {
        cancelImageShown = show;
        return this;
    }

    /**
     * Changes only the builder, so it takes effect only if called before the first show() creates
     * the dialog.
     */
    public InputDialogBuild setBackoundColor(int backgorundRid) {
        dialogBuilder.setBackgroundColorResourceId(backgorundRid);
        return this;
    }

    /**
     * Visibility is applied here, so flag setters called after show() take effect on the next
     * show(). A progress dialog from DialogHelper is closed before this one appears.
     */
    public void show() {
        updateButtonVisibility();
        DialogHelper.dismissProgressDialog();
        if (dialog == null) {
            dialog = dialogBuilder.create().show();
        } else {
            dialog.show();
        }
    }


    /**
     * Null becomes an empty hint, which replaces any earlier hint.
     */
    public InputDialogBuild setEditHintText(@Nullable String hint) {
        if (hint == null) {
            hint = "";
        }
        editText.setHint(hint);
        return this;
    }

    /**
     * The text passes through Html.fromHtml, so markup is rendered, and getEditText then returns
     * the rendered plain text rather than the markup.
     */
    public void setEditText(String text) {
        editText.setText(Html.fromHtml(text));
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    private void updateButtonVisibility() {
        if (contentShown) {
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        // 两种按钮都未选择时，回退为显示上方确认按钮
        if (!horizontalButtonShown && !singleButtonShown) {
            horizontalButtonLayout.setVisibility(View.GONE);
            topConfirmButton.setVisibility(View.VISIBLE);
        } else if (horizontalButtonShown && singleButtonShown) {
            horizontalButtonLayout.setVisibility(View.VISIBLE);
            topConfirmButton.setVisibility(View.GONE);
        } else {
            if (horizontalButtonShown) {
                horizontalButtonLayout.setVisibility(View.VISIBLE);
            } else {
                horizontalButtonLayout.setVisibility(View.GONE);
            }

            if (singleButtonShown) {
                topConfirmButton.setVisibility(View.VISIBLE);
            } else {
                topConfirmButton.setVisibility(View.GONE);
            }
        }

        if (cancelImageShown) {
            topCancelImage.setVisibility(View.VISIBLE);
        } else {
            topCancelImage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the first show(); the click classes call it after their callbacks.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reports each control separately; the confirm methods receive the field text read at click
     * time.
     */
    public interface OnclickListener {
        void onLeftCancel(View v);

        void onRightConfirm(View v, String input);

        void onTopConfirm(View v, String input);

        void onTopRightCancel(View v);
    }

    public interface OnConfirmListener {
        void onConfirm(View v, String input);
    }

    public interface OnCancelListener {
        void onCancel(View v);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
