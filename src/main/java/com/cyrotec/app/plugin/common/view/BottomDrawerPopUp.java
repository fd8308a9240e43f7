/*
 * A bottom-anchored drawer popup that fills its icon, title, subtitle and up to two buttons from a
 * CommonPopupEntity, slides up when shown and slides down before closing from the close button.
 * Callers construct it, call setPopEntity, then show. The static currentInstance lets a new show()
 * dismiss whichever popup is still visible. show() closes the FeedbackViewManager view and the
 * dismiss listener restarts it for the current activity. Touches that the background view does not
 * handle are forwarded to the current activity, so the screen under the popup still responds while
 * the drawer is open.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.FeedbackViewManager;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 底部抽屉类型弹屏
 */
public class BottomDrawerPopUp extends PopupWindow {
    /**
     * Gets each intercepted touch first; events it does not handle are passed on to the activity.
     */
    View backgroundView;
    /**
     * Root of the inflated layout; the slide-in and slide-out animations run on this view.
     */
    View contentLayout;
    private ImageView icon;
    private ImageView closeButton;
    private TextView title;
    private TextView subTitle;
    private TextView firstButton;
    private TextView secondButton;
    /**
     * Called after the popup has been dismissed by a first-button tap; null means no callback.
     */
    @Nullable
    View.OnClickListener firstButtonListener = null;
    @Nullable
    View.OnClickListener secondButtonListener = null;

    /**
     * Shared by all instances: set in show() and cleared by dismiss() and the dismiss listener.
     */
    @Nullable
    static BottomDrawerPopUp currentInstance;

    public BottomDrawerPopUp(Context context) {
        // The popup is full screen width, as tall as its content and focusable.
        super(View.inflate(context, R.layout.view_bottom_drawer, null), DisplayUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initViews();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reopens the feedback view that show() closed, for whichever activity is current
                // at dismiss time.
                FeedbackViewManager.getInstance().onStart(BaseYMTApp.getApp().getCurrentActivity());
                currentInstance = null;
            }
        });
    }

    /**
     * The click handlers read the listener fields when a tap happens, so storing them after
     * bindEntity still takes effect; returns this so show() can be chained.
     */
    public BottomDrawerPopUp setPopEntity(CommonPopupEntity entity, @Nullable View.OnClickListener first, @Nullable View.OnClickListener second) {
        bindEntity(entity);
        firstButtonListener = first;
        secondButtonListener = second;
        return this;
    }

    public BottomDrawerPopUp show() {
        // Dismissing the old popup clears currentInstance through its dismiss(), and the next
        // lines point it at this one.
        if (currentInstance != null && currentInstance.isShowing()) {
            currentInstance.dismiss();
        }
        FeedbackViewManager.getInstance().close();
        currentInstance = this;
        showAtLocation(BaseYMTApp.getApp().getCurrentActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        update();
        // The content starts 500 px below its resting place and moves up to offset 0 over 400 ms,
        // slowing as it arrives.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0f, 500, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        contentLayout.startAnimation(translateAnimation);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        currentInstance = null;
    }

    /**
     * 具备点击事件的数据绑定
     */
    private void bindEntity(final CommonPopupEntity entity) {
        // With no entity or payload nothing is bound: the views keep their layout defaults, and no
        // touch interceptor or close listener is installed.
        if (entity == null || entity.pop_payload == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.pop_payload.content_url)) {
            // INVISIBLE rather than GONE, so the icon's space stays in the layout.
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoadManager.loadImage(getContentView().getContext(), entity.pop_payload.content_url, icon);
        }
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release with negative y lies above the popup's top edge; it closes the popup
                // only when the payload is cancelable and the popup is still showing.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < 0
                        && isShowing()
                        && entity != null
                        && entity.pop_payload != null
                        && entity.pop_payload.cancelable) {
                    dismiss();// 点击弹框上方区域关闭弹框
                }
                //背景未处理的事件分发给activity，弹窗的目的就是不需要阻塞下层view的交互
                if (!backgroundView.dispatchTouchEvent(event)) {
                    // Swaps the popup-local coordinates for raw screen coordinates before the
                    // event goes to the activity.
                    event.setLocation(event.getRawX(), event.getRawY());
                    BaseYMTApp.getApp().getCurrentActivity().dispatchTouchEvent(event);
                }
                // Returning true reports ACTION_DOWN as handled here; every other action returns
                // false and carries on into the popup's normal dispatch.
                return event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
        if (TextUtils.isEmpty(entity.pop_payload.sub_title)) {
            subTitle.setVisibility(View.INVISIBLE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(Html.fromHtml(entity.pop_payload.sub_title));
        }
        if (TextUtils.isEmpty(entity.pop_payload.title)) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(Html.fromHtml(entity.pop_payload.title));
        }
        // The first link drives firstButton and the second link drives secondButton; if a link's
        // text is empty, that button's text is cleared and this call attaches no click listener to
        // it.
        if (entity.pop_payload.links != null && entity.pop_payload.links.size() != 0) {
            if (TextUtils.isEmpty(entity.pop_payload.links.get(0).text)) {
                firstButton.setText("");
            } else {
                firstButton.setText(Html.fromHtml(entity.pop_payload.links.get(0).text));
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early when XClickUtil reports a fast repeat click, keyed on this
                        // listener's hash code.
                        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                            return;
                        }
                        LocalLog.log(v);
                        if (entity != null && entity.pop_payload != null) {
                            // Records the tap with the payload id before the popup closes.
                            StatServiceUtil
                                    .trackEvent(new String[]{"drawer_popup", "function", "first_button", "supply_id", entity.pop_payload.id});
                        }
                        // The popup is dismissed before the caller's listener runs, so that
                        // listener sees it already closed.
                        dismiss();
                        if (firstButtonListener != null) {
                            firstButtonListener.onClick(v);
                        }
                    }
                });
            }
            // The second button shows only with exactly two links; a single link, or three or
            // more, hides it.
            if (entity.pop_payload.links.size() == 2) {
                secondButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(entity.pop_payload.links.get(1).text)) {
                    secondButton.setText("");
                } else {
                    secondButton.setText(Html.fromHtml(entity.pop_payload.links.get(1).text));
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                                return;
                            }
                            LocalLog.log(v);
                            if (entity != null && entity.pop_payload != null) {
                                StatServiceUtil
                                        .trackEvent(new String[]{"drawer_popup", "function", "second_button", "supply_id", entity.pop_payload.id});
                            }
                            dismiss();
                            if (secondButtonListener != null) {
                                secondButtonListener.onClick(v);
                            }
                        }
                    });
                }
            } else {
                secondButton.setVisibility(View.GONE);
            }
        } else {// 无按钮链接
            // With no links the second button is hidden, and the first keeps whatever text the
            // layout gives it.
            secondButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(), view)) {
                    return;
                }
                LocalLog.log(view);
                if (entity != null && entity.pop_payload != null) {
                    StatServiceUtil
                            .trackEvent(new String[]{"drawer_popup", "function", "close", "supply_id", entity.pop_payload.id});
                }
                // Slides the content 500 px down over 400 ms while speeding up; the popup is only
                // dismissed at the animation's end.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0f, 0f, 500);
                translateAnimation.setDuration(400);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentLayout.startAnimation(translateAnimation);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Runs from the constructor to cache child views, which bindEntity needs; both the content and
     * the background view are set to match their parent.
     */
    private View initViews() {
        contentLayout = getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        icon = (ImageView) contentLayout.findViewById(R.id.iv_icon);
        closeButton = (ImageView) contentLayout.findViewById(R.id.iv_close);
        title = (TextView) contentLayout.findViewById(R.id.tv_title);
        subTitle = (TextView) contentLayout.findViewById(R.id.tv_sub_title);
        firstButton = (TextView) contentLayout.findViewById(R.id.tv_button1);
        secondButton = (TextView) contentLayout.findViewById(R.id.tv_button2);
        backgroundView = contentLayout.findViewById(R.id.view_bg);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(mLayoutParams);
        return contentLayout;
    }
}
