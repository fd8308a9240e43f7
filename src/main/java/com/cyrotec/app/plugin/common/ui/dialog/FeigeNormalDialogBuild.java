/*
 * Builds and shows a fixed-layout modal dialog whose title, content, buttons, bottom link and
 * images are configured through chained setters that each return this. The constructor inflates
 * the layout, looks up its views and wires every clickable view to run the matching stored
 * callbacks and then dismiss. Text and images are written to the views at once, but the show*
 * setters only record boolean flags. Those flags become view visibility inside show(), so they
 * must be set before show() to affect that showing. The outer DialogPlus is created on the first
 * show() and reused afterwards.
 */
package com.cyrotec.app.plugin.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.BaseDialog;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.basestyle.R;

/**
 * 新版弹框封装
 * 实现类似于新版自定义样式对话框可链式书写形式
 * 支持自动清除请求弹框
 */
public class FeigeNormalDialogBuild extends BaseDialog {

    /**
     * Read only when DialogPlus reports a dismiss, so it may be set or replaced at any time before
     * the dialog closes.
     */
    @Nullable
    FeigeNormalDialogBuild.OnDismissListener dismissListener;// dismiss回调
    @Nullable
    View.OnClickListener cancelImageClickListener; // 标题栏取消按钮点击回调
    /**
     * Called after cancelImageClickListener when the title-bar cancel area is clicked; it receives
     * this dialog and the clicked view's id as the "which" argument.
     */
    @Nullable
    DialogInterface.OnClickListener cancelImageDialogClickListener;
    @Nullable
    DialogInterface.OnClickListener confirmDialogClickListener;// 确定按钮点击回调
    @Nullable
    DialogInterface.OnClickListener cancelDialogClickListener;// 取消按钮点击回调
    /**
     * The View-style and DialogInterface-style listeners for the same button are independent; if
     * both are set, the button handlers call both, the DialogInterface one first.
     */
    @Nullable
    View.OnClickListener confirmClickListener;// 确定按钮点击回调
    @Nullable
    View.OnClickListener cancelClickListener;// 取消按钮点击回调
    @Nullable
    DialogInterface.OnClickListener bottomLinkClickListener;// 底部链接点击回调
    /**
     * Null until the first show(); dismiss() before that does nothing.
     */
    @Nullable
    private DialogPlus dialog;

    /**
     * These flags reach the views only in updateViewVisibility(), which is called from show().
     */
    private boolean contentShown = false;   // 是否显示内容文本
    private boolean horizontalButtonShown = false;    // 是否显示并排双按钮
    private boolean bottomButtonShown = false; // 是否显示底部水平的单个特定按钮
    /**
     * The vertical pair is the default; showHorizontalButton() and showVerticalButton() set this
     * and horizontalButtonShown together, so exactly one of the two is on after either call.
     */
    private boolean verticalButtonShown = true; // 是否显示垂直双按钮
    private boolean bottomLinkShown = false;    // 是否显示底部链接
    private boolean cancelImageShown = false; // 是否显示标题栏的取消按钮
    private boolean topImageShown = false; // 是否显示顶部图片
    private boolean midImageShown = false; // 是否显示中间图片
    /**
     * Pixel radius passed to the image loader for the top image, read from the px_24 dimension in
     * initViews().
     */
    private float cornerRadius = 0;


    private TextView titleView;
    private TextView contentView;
    private TextView horizontalCancelButton;
    private TextView horizontalConfirmButton;
    private RelativeLayout horizontalButtonLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView bottomText;
    private LinearLayout bottomLayout;
    ImageView topImage;
    private ImageView midImage;
    private LinearLayout topCancelImageLayout;

    /**
     * Root of the inflated layout; every view field above is looked up from it, and it becomes the
     * DialogPlus content.
     */
    private View dialogView;
    private Context context;
    /**
     * Kept so setBackoundColor() can still change it; it is only turned into a dialog on the first
     * show().
     */
    private DialogPlus.Builder dialogBuilder;

    /**
     * @param context Context不能为空
     */
    public FeigeNormalDialogBuild(Context context) {
        super(context);
        // Fails fast here rather than later inside LayoutInflater.from(context) or the resource
        // lookups in initViews().
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;

        // build inner view
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_feige_normal, null);

        initViews();

        // build outer view
        dialogBuilder = new DialogPlus.Builder(context)
                .setOnDismissListener(new DialogPlus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The DialogPlus parameter shadows the dialog field here; the caller's
                        // dismissListener is notified with no arguments.
                        if (dismissListener != null)
                            dismissListener.onDismiss();
                    }
                })
                .setBackgroundColorResourceId(R.color.color_99000000) // 浅黑色
                .setGravity(DialogPlus.Gravity.CENTER)
                .setCancelable(false)
                .setContentHolder(new DialogPlus.ViewHolder(dialogView));

    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titleView = dialogView.findViewById(R.id.normal_dialog_title);
        contentView = dialogView.findViewById(R.id.normal_dialog_content);
        // Lets text that overflows the content view's bounds be scrolled by touch.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        horizontalCancelButton = dialogView.findViewById(R.id.normal_dialog_horizontal_cancel);
        horizontalConfirmButton = dialogView.findViewById(R.id.normal_dialog_horizontal_confirm);
        horizontalButtonLayout = dialogView.findViewById(R.id.normal_dialog_horizontal_button_layout);

        confirmButton = dialogView.findViewById(R.id.normal_dialog_confirm);
        cancelButton = dialogView.findViewById(R.id.normal_dialog_cancel);
        bottomLayout = dialogView.findViewById(R.id.normal_dialog_bottom_layout);
        bottomText = dialogView.findViewById(R.id.normal_dialog_bottom_text);
        topCancelImageLayout = dialogView.findViewById(R.id.normal_dialog_top_cancel_image);
        topImage = dialogView.findViewById(R.id.normal_dialog_top_image);
        midImage = dialogView.findViewById(R.id.normal_dialog_mid_image);
        // Needs the context field, which the constructor assigns before calling initViews().
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.px_24);


        // Every clickable view follows the same pattern: drop a fast repeated click, run the
        // stored callbacks, then dismiss the dialog.
        topCancelImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hashCode() here is the anonymous listener's own, not the dialog's, so each
                // handler is checked under its own value together with the clicked view; a
                // rejected click skips both callbacks and the dismiss.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (cancelImageClickListener != null) {
                    cancelImageClickListener.onClick(v);
                }
                // Unlike the button handlers below, this one calls the View listener before the
                // DialogInterface one.
                if (cancelImageDialogClickListener != null) {
                    cancelImageDialogClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                dismiss();
            }
        });

        // Shares the cancel callbacks with cancelButton; the view id passed as "which" tells the
        // two cancel buttons apart.
        horizontalCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (cancelDialogClickListener != null) {
                    cancelDialogClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // Shares the confirm callbacks with confirmButton; the id argument tells callers which
        // confirm button was clicked.
        horizontalConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (confirmDialogClickListener != null) {
                    confirmDialogClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (confirmDialogClickListener != null) {
                    confirmDialogClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // Lower button of the vertical layout; updateViewVisibility() shows it only when both
        // bottomButtonShown and verticalButtonShown are set.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (cancelDialogClickListener != null) {
                    cancelDialogClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // The whole bottom layout is the click target for the link, not just bottomText.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (bottomLinkClickListener != null) {
                    bottomLinkClickListener.onClick(FeigeNormalDialogBuild.this, v.getId());
                }
                dismiss();
            }
        });
    }

    /**
     * 对话框dismiss回调函数
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * 确定按钮点击回调函数
     */
    public interface OnConfirmListener {
        void onConfirm(View view);
    }

    /**
     * 取消按钮点击回调函数
     */
    public interface OnCancelListener {
        void onCancel(View view);
    }

    /**
     * 底部文本点击回调函数
     */
    public interface OnBottomLinkListener {
        void onClick(View view);
    }

    /**
     * 设置dismiss回调
     */
    public FeigeNormalDialogBuild setOnDismissListener(@Nullable FeigeNormalDialogBuild.OnDismissListener listener) {
        // Null clears the listener.
        this.dismissListener = listener;
        return this;
    }

    /**
     * 设置标题栏取消按钮回调
     */
    public FeigeNormalDialogBuild setOnCancelImageClickListener(@Nullable View.OnClickListener cancelImageClickListener) {
        this.cancelImageClickListener = cancelImageClickListener;
        return this;
    }

    /**
     * 设置标题栏取消按钮回调
     */
    public FeigeNormalDialogBuild setOnCancelImageDialogClickListener(@Nullable OnClickListener cancelImageDialogClickListener) {
        this.cancelImageDialogClickListener = cancelImageDialogClickListener;
        return this;
    }

    /**
     * 设置确定点击回调
     */
    public FeigeNormalDialogBuild setOnConfirmDialogClickListener(@Nullable DialogInterface.OnClickListener confirmDialogClickListener) {
        this.confirmDialogClickListener = confirmDialogClickListener;
        return this;
    }

    /**
     * 设置取消点击回调
     */
    public FeigeNormalDialogBuild setOnCancelDialogClickListener(@Nullable DialogInterface.OnClickListener cancelDialogClickListener) {
        this.cancelDialogClickListener = cancelDialogClickListener;
        return this;
    }

    /**
     * 设置确定点击回调
     */
    public FeigeNormalDialogBuild setOnConfirmListener(@Nullable View.OnClickListener onConfirmListener) {
        this.confirmClickListener = onConfirmListener;
        return this;
    }

    /**
     * 设置取消点击回调
     */
    public FeigeNormalDialogBuild setOnCancelListener(@Nullable View.OnClickListener cancelListener) {
        this.cancelClickListener = cancelListener;
        return this;
    }

    /**
     * 设置底部链接点击回调
     */
    public FeigeNormalDialogBuild setOnBottomLinkListener(@Nullable DialogInterface.OnClickListener onBottomLinkClickListener) {
        this.bottomLinkClickListener = onBottomLinkClickListener;
        return this;
    }

    /**
     * @param title 设置标题（为空和""时显示默认“提示”）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setTitle(@Nullable String title) {
        // Both null and "" fall back to the default title.
        if (title == null || title.equals("")) {
            title = "提示";
        }
        // The title is parsed as HTML, so markup in it is rendered and characters such as "<" or
        // "&" need escaping to appear literally.
        titleView.setText(Html.fromHtml(title));
        return this;
    }

    /**
     * @param content 设置内容（为空和""时隐藏内容）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setContent(@Nullable String content) {
        // Empty content switches the content off, but non-empty content does not switch it on;
        // showContent() is still needed for it to appear.
        if (content == null || content.equals("")) {
            showContent(false);
            return this;
        }
        contentView.setText(Html.fromHtml(content));
        return this;
    }

    /**
     * 显示内容
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showContent() {
        this.contentShown = true;
        return this;
    }

    /**
     * @param show 是否显示内容
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showContent(boolean show) {
        this.contentShown = show;
        return this;
    }

    /**
     * Affects only the horizontal cancel button; setCancelText() changes both cancel buttons.
     */
    public FeigeNormalDialogBuild setLeftButtonText(@Nullable String btn) {
        if (btn == null || btn.equals("")) {
            btn = "取消";
        }
        horizontalCancelButton.setText(btn);
        return this;
    }

    /**
     * 显示水平并排双按钮
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showHorizontalButton() {
        // Horizontal and vertical button sets exclude each other; turning one on turns the other
        // off.
        this.horizontalButtonShown = true;
        this.verticalButtonShown = false;
        return this;
    }

    /**
     * @param show 是否显示水平双按钮
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showHorizontalButton(boolean show) {
        this.horizontalButtonShown = show;
        // Passing false therefore turns the vertical buttons on.
        this.verticalButtonShown = !show;
        return this;
    }


    /**
     * Affects only the horizontal confirm button, unlike setConfirmText().
     */
    public FeigeNormalDialogBuild setRightButtonText(@Nullable String btn) {
        if (btn == null || btn.equals("")) {
            btn = "确定";
        }
        horizontalConfirmButton.setText(btn);
        return this;
    }

    /**
     * @param btn 设置确定按钮文本（为空和""时显示默认“确定”）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setConfirmText(@Nullable String btn) {
        // Writes both confirm buttons so the text is right whichever layout show() ends up using.
        if (btn == null || btn.equals("")) {
            btn = "确定";
        }
        horizontalConfirmButton.setText(btn);
        confirmButton.setText(btn);
        return this;
    }

    /**
     * @param btn 设置取消按钮文本（为空和""时显示默认“取消”）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setCancelText(@Nullable String btn) {
        if (btn == null || btn.equals("")) {
            btn = "取消";
        }
        horizontalCancelButton.setText(btn);
        cancelButton.setText(btn);
        return this;
    }

    /**
     * @param btn 设置顶部按钮文本（为空和""时显示默认“确定”）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setTopButtonText(@Nullable String btn) {
        // Only the vertical layout's top button, confirmButton.
        if (btn == null || btn.equals("")) {
            btn = "确定";
        }
        confirmButton.setText(btn);
        return this;
    }

    /**
     * @param btn 设置底部文本（为空和""时显示默认“取消”）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setBottomButtonText(@Nullable String btn) {
        // Only the vertical layout's lower button, cancelButton.
        if (btn == null || btn.equals("")) {
            btn = "取消";
        }
        cancelButton.setText(btn);
        return this;
    }

    /**
     * 显示底部单个按钮
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showBottomButton() {
        // The single bottom button belongs to the vertical layout, so this also switches to it
        // through showHorizontalButton(false).
        this.bottomButtonShown = true;
        showHorizontalButton(false);
        return this;
    }

    /**
     * @param show 是否底部单个按钮
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showBottomButton(boolean show) {
        // false leaves the horizontal/vertical choice untouched.
        this.bottomButtonShown = show;
        if (show) {
            showHorizontalButton(false);
        }
        return this;
    }

    /**
     * 显示垂直双按钮
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showVerticalButton() {
        this.verticalButtonShown = true;
        this.horizontalButtonShown = false;
        return this;
    }

    /**
     * @param show 是否显示垂直双按钮
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showVerticalButton(boolean show) {
        this.verticalButtonShown = show;
        this.horizontalButtonShown = !show;
        return this;
    }

    /**
     * @param link 设置底部文本链接（为空和""时为隐藏）
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setBottomLinkText(@Nullable String link) {
        // Unlike setContent(), this sets the flag in both directions, and an empty string also
        // clears the old text.
        if (link == null || link.equals("")) {
            showBottomLink(false);
            bottomText.setText("");
        } else {
            showBottomLink(true);
            bottomText.setText(link);
        }
        return this;
    }

    /**
     * 显示底部链接
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showBottomLink() {
        return showBottomLink(true);
    }

    /**
     * @param show 是否显示底部链接
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showBottomLink(boolean show) {
        // Even when set, the link shows only while the horizontal buttons are off; see
        // updateViewVisibility().
        this.bottomLinkShown = show;
        return this;
    }

    /**
     * 显示标题栏的取消按钮
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showCancelImage() {
        this.cancelImageShown = true;
        return this;
    }

    /**
     * @param show 是否显示标题栏的取消按钮
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showCancelImage(boolean show) {
        this.cancelImageShown = show;
        return this;
    }

    /**
     * 显示顶部图片
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showTopImage() {
        // Only the visibility flag; the picture itself comes from setTopImage().
        this.topImageShown = true;
        return this;
    }

    /**
     * @param show 是否显示顶部图片
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showTopImage(boolean show) {
        this.topImageShown = show;
        return this;
    }

    public FeigeNormalDialogBuild setTopImage(String url) {
        // An empty URL is ignored and whatever image the view already holds stays.
        if (topImage == null || TextUtils.isEmpty(url)) {
            return this;
        }
        // The minimum height is set in the completion callback, once the bitmap's size is known.
        ImageLoadManager.loadCornerImage(context, url, topImage, cornerRadius, 0, cornerRadius, 0).onCompleted(bitmap -> {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Scales the bitmap height to a width of the px_540 dimension, keeping the aspect
            // ratio; e.g. a 1080×600 bitmap with px_540 resolving to 540 px gives scale 0.5 and a
            // minimum height of 300 px.
            float scale = (float) topImage.getResources().getDimensionPixelSize(R.dimen.px_540) / (float) width;
            topImage.setMinimumHeight((int) (height * scale));
        });
        return this;
    }

    public ImageView getTopImage() {
        // Returns the live view; its visibility is still overwritten from topImageShown on every
        // show().
        return topImage;
    }

    /**
     * 显示中间图片——此图无点击效果
     *
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showMidImage() {
        this.midImageShown = true;
        return this;
    }

    /**
     * @param show 是否显示中间图片——此图无点击效果
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild showMidImage(boolean show) {
        this.midImageShown = show;
        return this;
    }

    public FeigeNormalDialogBuild setMidImage(String url) {
        // Same empty-URL rule as setTopImage(), but with a plain load and no corner or height
        // handling.
        if (midImage == null || TextUtils.isEmpty(url)) {
            return this;
        }
        ImageLoadManager.loadImage(context, url, midImage);
        return this;
    }

    public ImageView getMidImage() {
        // Returns the live view; show() still overwrites its visibility from midImageShown.
        return midImage;
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor 背景色
     * @return 当前dialog
     */
    public FeigeNormalDialogBuild setBackoundColor(int backgroundColor) {
        // The argument goes to the builder as a color resource id, not a color value; since the
        // dialog is built from the builder only on the first show(), later calls do not change an
        // existing dialog.
        dialogBuilder.setBackgroundColorResourceId(backgroundColor);
        return this;
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        // Runs before this dialog appears, so any progress dialog handled by DialogHelper is
        // closed first.
        DialogHelper.dismissProgressDialog();
        // Applies the flags on every show, so flags changed between two showings take effect on
        // the second.
        updateViewVisibility();
        if (dialog == null) {
            // Built once from dialogBuilder; later shows reuse the same DialogPlus, views and
            // listeners.
            dialog = dialogBuilder.create().show();
        } else {
            dialog.show();
        }
    }

    /**
     * 更新布局显示情况
     */
    private void updateViewVisibility() {
        // With the default flags only verticalButtonShown is true, so confirmButton is the only
        // view toggled here that ends up visible.
        if (contentShown) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // cancelButton may still be hidden further down when the vertical buttons are off.
        if (bottomButtonShown) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // The horizontal pair and the bottom link never show together; the link stays hidden while
        // the horizontal buttons are on, whatever bottomLinkShown says.
        if (horizontalButtonShown) {
            horizontalButtonLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (bottomLinkShown) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            horizontalButtonLayout.setVisibility(View.GONE);
        }
        if (verticalButtonShown) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // Overrides the bottomButtonShown result above; e.g. showBottomButton() followed by
            // showHorizontalButton() leaves cancelButton gone.
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        if (cancelImageShown) {
            topCancelImageLayout.setVisibility(View.VISIBLE);
        } else {
            topCancelImageLayout.setVisibility(View.GONE);
        }
        if (topImageShown) {
            topImage.setVisibility(View.VISIBLE);
        } else {
            topImage.setVisibility(View.GONE);
        }
        if (midImageShown) {
            midImage.setVisibility(View.VISIBLE);
        } else {
            midImage.setVisibility(View.GONE);
        }
    }

    /**
     * 收起dialog
     */
    @Override
    public void dismiss() {
        // Does nothing if show() was never called; otherwise the DialogPlus dismiss listener
        // relays the close to dismissListener.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
