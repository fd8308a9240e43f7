/*
 * Builds centered popups from a layout inflated per variant: each Builder subclass picks a layout,
 * fills the title, content, image and button views it finds by the shared ids below, and create()
 * passes the builder to the CommonPopupView constructor. The constructor builds the dialog through
 * DialogHelper and subscribes to the builder's button click observables, so a click on a
 * configured button first runs the caller's listener and then dismisses the popup. cancel(),
 * confirm() and cancelable() must be called before create(), because the constructor reads their
 * results only once. Popup_6_1's content() reads the title view, so its title must be set first.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import rx.Observable;
import rx.functions.Action1;

/**
 * 通用弹窗体类，注意返回外部引用。避免内存泄露。
 * 统一弹窗样式，可以指定: 弹窗样式，取消点击事件，取消动作文字，确定点击事件，确定动作文字，文案/图片/标题。
 * 布局结构请与UI同学约定。
 * 无特殊，请统一使用此种方式展示弹窗。
 */
public class CommonPopupView {

    /**
     * Ids shared by every popup layout; when a layout lacks one, findViewById returns null and the
     * base Builder setters skip that view.
     */
    public static final int TV_COMMON_POPUP_TITLE = R.id.tv_common_popup_title;
    public static final int TV_COMMON_POPUP_CONTENT = R.id.tv_common_popup_content;
    public static final int BT_COMMON_POPUP_CONFIRM = R.id.bt_common_popup_confirm;
    public static final int BT_COMMON_POPUP_CANCEL = R.id.bt_common_popup_cancel;
    public static final int IV_COMMON_POPUP_IMAGE = R.id.iv_common_popup_image;

    /**
     * Set to null by the dismiss listener, so once a popup has been dismissed, show() and
     * dismiss() do nothing and the instance cannot be shown again.
     */
    @Nullable
    DialogPlus dialog;

    Activity activity;

    /**
     * 构造函数，由Builder调用。
     * @param activity
     * @param builder
     */
    public CommonPopupView(Activity activity, Builder builder) {
        this.activity = activity;
        // The cancelable flag is read here, so calling cancelable(...) on the builder after
        // create() has no effect on this dialog.
        this.dialog = DialogHelper.buildDialog(this.activity, builder.contentView, DialogPlus.Gravity.CENTER)
                .setOnDismissListener(new DialogPlus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Clearing the reference on dismiss is what makes a dismissed instance
                        // inert and lets the dialog be released.
                        CommonPopupView.this.dialog = null;
                    }
                })
                .setCancelable(builder.cancelable())
                .create();

        //取消事件
        if (builder.cancelClicks != null) {
            // Subscribing to the RxView click observable is what attaches the click listener to
            // the button, so builder-configured buttons react only after create(); doOnNext runs
            // the caller's listener before this dismiss().
            builder.cancelClicks.subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    dismiss();
                }
            });
        }

        //确定事件
        if (builder.confirmClicks != null) {
            // Confirm clicks likewise run the caller's listener first and then always dismiss,
            // even when that listener is null.
            builder.confirmClicks.subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 展示该弹窗
     *
     * @return
     */
    public CommonPopupView show() {
        // DialogHelper.dismissDialog() runs before showing, and the isShowing check keeps repeated
        // show() calls on a visible popup from showing it twice.
        DialogHelper.dismissDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /**
     * 关闭该弹窗
     *
     * @return
     */
    public CommonPopupView dismiss() {
        // No-op when the dialog is already gone or hidden, so dismiss() may be called repeatedly.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }


    /**
     * 单按钮
     */
    public static class Popup_1 extends Builder {

        public Popup_1(Activity activity) {
            super(R.layout.dialog_popup_1, activity);
        }

        @Override
        public Builder cancel(@Nullable String cancelActionStr, @Nullable View.OnClickListener listener) {
            // The single-button variant rejects cancel and title at runtime; its static show
            // helpers never call either.
            throw new RuntimeException("not support set cancel event");
        }

        @Override
        public Builder title(String title) {
            throw new RuntimeException("not support set title");
        }

        /**
         * 展示一个只有文案, 文案浮层
         *
         * @param activity
         * @param body
         * @param confirmActionStr
         * @param confirmListener
         * @return
         */
        public static CommonPopupView show(Activity activity, String body, String confirmActionStr, View.OnClickListener confirmListener) {
            return new Popup_1(activity).content(body).confirm(confirmActionStr, confirmListener).create().show();
        }

        public static CommonPopupView show(Activity activity, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, boolean cancelable) {
            // cancelable is set before create() so the constructor sees it; the other helper keeps
            // the default of true.
            return new Popup_1(activity).content(body).cancelable(cancelable).confirm(confirmActionStr, confirmListener).create().show();
        }
    }

    /**
     * 单按钮
     */
    public static class Popup_1_2 extends Builder {

        public Popup_1_2(Activity activity) {
            super(R.layout.dialog_popup_1_2, activity);
        }

        @Override
        public Builder cancel(@Nullable String cancelActionStr, @Nullable View.OnClickListener listener) {
            // This variant accepts a title but rejects a cancel button.
            throw new RuntimeException("not support set cancel event");
        }

        /**
         * 展示一个只有文案, 文案浮层
         *
         * @param activity
         * @param title
         * @param body
         * @param confirmActionStr
         * @param confirmListener
         * @return
         */
        public static CommonPopupView show(Activity activity, String title, String body, String confirmActionStr, View.OnClickListener confirmListener) {
            return new Popup_1_2(activity).content(body).title(title).confirm(confirmActionStr, confirmListener).create().show();
        }
    }

    /**
     * 确定 + 取消按钮
     */
    public static class Popup_2 extends Builder {

        public Popup_2(Activity activity) {
            super(R.layout.dialog_popup_2, activity);
        }

        /**
         * 展示一个只有文案, 文案浮层
         *
         * @param activity
         * @param title
         * @param body
         * @param confirmActionStr
         * @param confirmListener
         * @param cancelActionStr
         * @param cancelListener
         * @param cancelable
         * @return
         */
        public static CommonPopupView show(Activity activity, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            // The cancel button is hidden when cancelActionStr is empty, leaving only the confirm
            // button.
            return new Popup_2(activity).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }
    }

    /**
     * 确定 + 取消按钮
     */
    public static class Popup_3 extends Builder {

        public Popup_3(Activity activity) {
            super(R.layout.dialog_popup_3, activity);
        }

        /**
         * 展示一个只有文案, 文案浮层
         *
         * @param activity
         * @param title
         * @param body
         * @param confirmActionStr
         * @param confirmListener
         * @param cancelActionStr
         * @param cancelListener
         * @param cancelable
         * @return
         */
        public static CommonPopupView show(Activity activity, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            return new Popup_3(activity).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }
    }

    /**
     * 图片 + 标题 + 内容
     */
    public static class Popup_5 extends Builder {

        public Popup_5(Activity activity) {
            super(R.layout.dialog_popup_5, activity);
        }

        /**
         * Lets Popup_5_1 reuse this class's image, content and cancel handling with its own
         * layout.
         */
        public Popup_5(int layout, Activity activity) {
            super(layout, activity);
        }

        public static CommonPopupView show(Activity activity, String imageUrl, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, @Nullable String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            return new Popup_5(activity).image(imageUrl).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }

        @Override
        public Builder image(String imageUrl) {
            // Replaces the base ImageLoader call with ImageLoadManager so the view's minimum
            // height can be adjusted once the bitmap arrives.
            final ImageView iv = (ImageView) contentView.findViewById(IV_COMMON_POPUP_IMAGE);

            if (iv != null && !TextUtils.isEmpty(imageUrl)) {
                ImageLoadManager.loadImage(activity, imageUrl, iv).onCompleted(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        // Scales the bitmap height to a width of px_630: a 600x300 bitmap with
                        // px_630 at 630 pixels gives 300 * (630 / 600) = 315 as the minimum
                        // height.
                        iv.setMinimumHeight((int) ((float) height * (((float) iv.getResources().getDimensionPixelSize(R.dimen.px_630)) / width)));
                    }
                });
            }
            return this;
        }

        /**
         * 按文案长度设置最少行数
         *
         * @param body
         * @return
         */
        @Override
        public Builder content(String body) {
            // Unlike the base class, the view is not null-checked here, and body must be non-null
            // because its length is read.
            TextView tv = (TextView) contentView.findViewById(TV_COMMON_POPUP_CONTENT);
            //显示最少行数
            int minLines = body.length() / 18 + (body.split("\n").length + 1);
            tv.setMinLines(minLines);
            LogUtil.debug("" + minLines);
            return super.content(body);
        }

        @Override
        public Builder cancel(@Nullable String cancelActionStr, @Nullable final View.OnClickListener listener) {
            //不设置取消按钮时，显示占位空白
            if (TextUtils.isEmpty(cancelActionStr)) {
                // Shows the spacer in place of the cancel button; the base cancel() then hides the
                // button itself.
                contentView.findViewById(R.id.s_space).setVisibility(View.VISIBLE);
            }
            return super.cancel(cancelActionStr, listener);
        }
    }

    /**
     * 图片 + 标题 + 内容
     */
    public static class Popup_5_1 extends Popup_5 {

        public Popup_5_1(Activity activity) {
            super(R.layout.dialog_popup_5_1, activity);
        }

        public static CommonPopupView show(Activity activity, String imageUrl, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, @Nullable String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            return new Popup_5_1(activity).image(imageUrl).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }

        /**
         * 按文案长度设置最少行数，文案为空时隐藏
         *
         * @param body
         * @return
         */
        @Override
        public Builder content(String body) {
            TextView tv = (TextView) contentView.findViewById(TV_COMMON_POPUP_CONTENT);
            // An empty body hides the content view and skips super.content, so no text is set and
            // no minimum line count is applied.
            if (TextUtils.isEmpty(body)) {
                tv.setVisibility(View.GONE);
            } else {
                //显示最少行数
                int minLines = body.length() / 18 + (body.split("\n").length + 1);
                tv.setMinLines(minLines);
                LogUtil.debug("" + minLines);
            }
            return TextUtils.isEmpty(body) ? this : super.content(body);
        }
    }

    /**
     * 标题 + 内容 + （副标题）
     */
    public static class Popup_6_1 extends Builder {

        public Popup_6_1(Activity activity) {
            super(R.layout.dialog_popup_6_1, activity);
        }

        public static CommonPopupView show(Activity activity, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            return new Popup_6_1(activity).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }

        // 无标题时内容使用较大字号和深色
        @Override
        public Builder content(String body) {
            TextView contentTv = (TextView) contentView.findViewById(TV_COMMON_POPUP_CONTENT);
            TextView titleTv = (TextView) contentView.findViewById(TV_COMMON_POPUP_TITLE);
            if (titleTv != null && contentTv != null) {
                // Reads the title text already in the view, so title() must run first; when
                // title() got an empty title it left the text unchanged, so this check sees the
                // layout's own text.
                if (TextUtils.isEmpty(titleTv.getText().toString().trim())) {
                    // Without a title the content uses the larger px_32 size and darker color;
                    // with one, the smaller px_28 size and lighter color.
                    contentTv.setTextColor(0xFF333333);
                    contentTv.setTextSize(DisplayUtil.getDimen(R.dimen.px_32));
                } else {
                    contentTv.setTextColor(0xFF999999);
                    contentTv.setTextSize(DisplayUtil.getDimen(R.dimen.px_28));
                }
            }

            return super.content(body);
        }
    }

    /**
     * 图片 + 标题 + 内容
     */
    public static class Popup_7 extends Builder {

        public Popup_7(Activity activity) {
            super(R.layout.dialog_popup_7, activity);
        }

        public Popup_7(int layout, Activity activity) {
            super(layout, activity);
        }

        public static CommonPopupView show(Activity activity, String imageUrl, String title, String body, String confirmActionStr, @Nullable final View.OnClickListener confirmListener, @Nullable String cancelActionStr, @Nullable final View.OnClickListener cancelListener, boolean cancelable) {
            // An empty image URL switches to the 7_1 layout; image() then also hides the image
            // view if that layout has one.
            int viewId = R.layout.dialog_popup_7;
            if (TextUtils.isEmpty(imageUrl)) {
                viewId = R.layout.dialog_popup_7_1;
            }
            return new Popup_7(viewId, activity).image(imageUrl).title(title).content(body).confirm(confirmActionStr, confirmListener).cancel(cancelActionStr, cancelListener).cancelable(cancelable).create().show();
        }

        @Override
        public Builder image(String imageUrl) {
            ImageView iv = (ImageView) contentView.findViewById(IV_COMMON_POPUP_IMAGE);
            if (iv != null && !TextUtils.isEmpty(imageUrl)) {
                iv.setVisibility(View.VISIBLE);
                // The completion callback does nothing; the load only fills the view.
                ImageLoadManager.loadImage(activity, imageUrl, iv).onCompleted(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {

                    }
                });
            } else if (iv != null) {
                // A missing URL hides the image view instead of leaving it empty.
                iv.setVisibility(View.GONE);
            }
            return this;
        }

        @Override
        public Builder content(String body) {
            // Delegates unchanged to the base content().
            return super.content(body);
        }

        @Override
        public Builder cancel(@Nullable String cancelActionStr, @Nullable final View.OnClickListener listener) {
            // This variant's cancel control is an image with id iv_cancle, so cancelActionStr only
            // decides visibility and its text is never shown.
            final ImageView bt_cancel = (ImageView) contentView.findViewById(R.id.iv_cancle);
            if (bt_cancel != null) {
                if (TextUtils.isEmpty(cancelActionStr)) {
                    bt_cancel.setVisibility(View.GONE);
                } else {
                    bt_cancel.setVisibility(View.VISIBLE);
                    // Same click wiring as the base cancel(): the caller's listener runs first,
                    // and the constructor's subscription then dismisses.
                    cancelClicks = RxView.clicks(bt_cancel).doOnNext(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (listener != null) {
                                listener.onClick(bt_cancel);
                            }
                        }
                    });
                }
            }
            return this;
        }
    }


    /**
     * 弹窗构建器基类
     */
    public abstract static class Builder {

        /**
         * The activity is used for inflation, image loading and the dialog; the constructor hands
         * it to CommonPopupView, which keeps it.
         */
        final Activity activity;
        /**
         * Inflated once per builder; every setter edits this same view tree, which becomes the
         * dialog content.
         */
        View contentView;
        /**
         * Popups are cancelable unless cancelable(false) is called before create().
         */
        boolean cancelableFlag = true;

        /**
         * Stays null unless cancel() finds the button and gets non-empty text; the constructor
         * then skips the cancel subscription.
         */
        @Nullable
        Observable<Void> cancelClicks;
        /**
         * Null only when the layout has no confirm button or confirm() was never called.
         */
        @Nullable
        Observable<Void> confirmClicks;

        public Builder(int layout, Activity activity) {
            this.activity = activity;
            // Inflated with a null root because the view tree is attached later as dialog content.
            contentView = View.inflate(this.activity, layout, null);
        }

        /**
         * 创建弹窗体。
         *
         * @return
         */
        public CommonPopupView create() {
            // Each call builds a new dialog and subscribes again to the same button observables.
            return new CommonPopupView(activity, this);
        }

        public Builder title(String title) {
            TextView tv_title = (TextView) contentView.findViewById(TV_COMMON_POPUP_TITLE);
            if (tv_title != null) {
                if (TextUtils.isEmpty(title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    // The title goes through Html.fromHtml, so HTML tags in it are rendered rather
                    // than shown literally.
                    tv_title.setText(Html.fromHtml(title));
                }
            }
            return this;
        }

        public Builder content(String body) {
            TextView tv_content = (TextView) contentView.findViewById(TV_COMMON_POPUP_CONTENT);
            if (tv_content != null) {
                // The body is also parsed as HTML before being shown.
                tv_content.setText(Html.fromHtml(body));
            }
            return this;
        }

        public Builder cancel(@Nullable String cancelActionStr, @Nullable final View.OnClickListener listener) {
            final TextView bt_cancel = (TextView) contentView.findViewById(BT_COMMON_POPUP_CANCEL);
            if (bt_cancel != null) {
                if (TextUtils.isEmpty(cancelActionStr)) {
                    // An empty label hides the button and leaves cancelClicks as it was, so no
                    // cancel subscription is made unless an earlier call set one.
                    bt_cancel.setVisibility(View.GONE);
                } else {
                    bt_cancel.setText(cancelActionStr);
                    cancelClicks = RxView.clicks(bt_cancel).doOnNext(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            if (listener != null) {
                                listener.onClick(bt_cancel);
                            }
                        }
                    });
                }
            }
            return this;
        }

        public Builder confirm(String confirmActionStr, @Nullable final View.OnClickListener listener) {
            final Button bt_confirm = (Button) contentView.findViewById(BT_COMMON_POPUP_CONFIRM);
            if (bt_confirm != null) {
                // The confirm button is never hidden; its text is set even when empty and its
                // clicks are always wired when the button exists.
                bt_confirm.setText(confirmActionStr);
                confirmClicks = RxView.clicks(bt_confirm).doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (listener != null) {
                            listener.onClick(bt_confirm);
                        }
                    }
                });
            }
            return this;
        }

        public Builder image(String imageUrl) {
            ImageView iv = (ImageView) contentView.findViewById(IV_COMMON_POPUP_IMAGE);

            if (iv != null && !TextUtils.isEmpty(imageUrl)) {
                // Loads through the shared ImageLoader instance; an empty URL leaves the image
                // view untouched.
                ImageLoader.getInstance().displayImage(imageUrl, iv);
            }
            return this;
        }

        /**
         * 弹窗是否可取消。
         *
         * @return
         */
        public boolean cancelable() {
            // Read by the CommonPopupView constructor when it builds the dialog.
            return cancelableFlag;
        }

        /**
         * 设置弹窗是否可取消。
         *
         * @return
         */
        public Builder cancelable(boolean cancelable) {
            // Only affects dialogs created after this call.
            this.cancelableFlag = cancelable;
            return this;
        }
    }
}
