/*
 * Shows a banner across the top of the current activity that reports success or failure, with an
 * optional title, subtitle, left icon and right button. The chained setters only store values;
 * show applies them to the views found by initViews, slides the banner in and schedules its own
 * close after two seconds. The static currentInstance tracks the banner last shown, so show first
 * closes any previous banner, and the delayed close acts only on the banner that is still current.
 * A tap closes the banner unless a click listener was set.
 */
package com.cyrotec.app.plugin.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.CommonRoundImageView;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.lang.reflect.Field;

/**
 * @description: 如果页面切换，直接调用 #Dismiss()
 * 操作成功通知层气泡, 点击后消失
 */
public class TopNotifyPopUpBuild extends PopupWindow {
    private View contentView;
    /**
     * Picks the icon in show: true gives the success icon, and false (the default) gives the
     * failure icon.
     */
    private boolean status;
    /**
     * Loaded as a URL when it starts with "http", which also covers "https"; otherwise it is
     * loaded as a local file path.
     */
    private String leftIconUrl;
    private TextView rightButton;
    private TextView subTitleView;
    private TextView titleView;
    private View contentLayout;
    private CommonRoundImageView leftIconView;
    private ImageView statusIcon;

    private String title;
    private String subTitle;
    private String rightButtonText;

    private View.OnClickListener subTitleListener;
    private View.OnClickListener rightButtonListener;
    private View.OnClickListener clickListener;
    /**
     * Shared by all instances; set in show and cleared by dismiss and by the dismiss listener.
     */
    static TopNotifyPopUpBuild currentInstance;
    private GestureDetector gestureDetector;

    public TopNotifyPopUpBuild(Context context) {

        // Width comes from DisplayUtil.getScreenWidth() and height wraps the content. The window is not
        // focusable, so the activity keeps input focus.
        super(View.inflate(context, R.layout.view_top_notify, null)
                , DisplayUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Clipping stays on, so the banner is kept within the screen bounds.
        setClippingEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Reflection sets PopupWindow's private mLayoutInScreen flag so placement is
                // measured against the whole screen; a missing or inaccessible field is logged and
                // ignored.
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(this, true);
            } catch (NoSuchFieldException e) {
                LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/TopNotifyPopUpBuild");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/TopNotifyPopUpBuild");
                e.printStackTrace();
            }
        }

        initViews();

        // A fully transparent background, so only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0));

        // Runs on each dismissal path; show assigns currentInstance only after closing the
        // previous banner, so that banner's listener cannot clear the new reference.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentInstance = null;
            }
        });
    }

    public TopNotifyPopUpBuild setLeftIcon(String url) {
        leftIconUrl = url;
        return this;
    }

    /**
     * true 成功
     *
     * @return
     */
    public TopNotifyPopUpBuild setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public TopNotifyPopUpBuild setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The listener is attached only if the subtitle is non-empty when show runs.
     */
    public TopNotifyPopUpBuild setSubTitle(String subTitle, View.OnClickListener listener) {
        this.subTitle = subTitle;
        this.subTitleListener = listener;
        return this;
    }

    public TopNotifyPopUpBuild setRightButton(String innerText, View.OnClickListener listener) {
        this.rightButtonText = innerText;
        this.rightButtonListener = listener;
        return this;
    }

    /**
     * Replaces the default tap-to-close handler, so a custom listener must call dismiss itself if
     * the banner should close on tap.
     */
    public TopNotifyPopUpBuild setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * 显示
     */
    public TopNotifyPopUpBuild show() {
        // The previous banner closes before the activity check, so it closes even when this one is
        // not shown.
        if (currentInstance != null && currentInstance.isShowing()) {
            currentInstance.dismiss();
        }

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();

        // With no current activity, or when its window is inactive or the activity is destroyed,
        // nothing is shown and no auto-close is scheduled.
        if (null == activity || !activity.getWindow().isActive() || activity.isDestroyed()) {
            return TopNotifyPopUpBuild.this;
        }

        //隐藏控件，根据要求显示
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (clickListener == null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Fast repeated taps are ignored, as judged by XClickUtil keyed on this
                    // listener's hash code.
                    if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    LocalLog.log(v, "com/cyrotec/app/plugin/common/ui/popup/TopNotifyPopUpBuild$2");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            contentView.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
            subTitleView.setOnClickListener(subTitleListener);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(rightButtonListener);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        if (status) {
            statusIcon.setImageResource(R.drawable.icon_pop_succ);
        } else {
            statusIcon.setImageResource(R.drawable.icon_pop_fail);
        }

        // An empty value leaves the icon as the layout has it. A value beginning with "https"
        // takes the URL branch, while a plain path such as "/data/a.png" takes the File branch.
        if (!TextUtils.isEmpty(leftIconUrl)) {
            if (leftIconUrl.startsWith("http")) {
                ImageLoadManager.loadImage(leftIconView.getContext(), leftIconUrl, leftIconView);
            } else {
                ImageLoadManager.loadImage(leftIconView.getContext(), new File(leftIconUrl), leftIconView, 0.1f);
            }
        }

        // Assigned before showing so the delayed close below can compare identity.
        currentInstance = this;

        try {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            update();
            // Slides the content from 500 px above its place down into it over 400 ms, slowing as
            // it lands.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -500, 0);
            translateAnimation.setDuration(400);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            contentView.startAnimation(translateAnimation);
            // After 2000 ms, this banner is dismissed if it is still the current one.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //首先延迟2秒钟，然后判断
                        if (currentInstance == TopNotifyPopUpBuild.this
                                && currentInstance.isShowing()) {
                            currentInstance.dismiss();
                        }
                    } catch (Exception e) {
                        LocalLog.log(e, "com/cyrotec/app/plugin/common/ui/popup/TopNotifyPopUpBuild$3");
                    }
                }
            }, 2000);
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/TopNotifyPopUpBuild");
        }

        return TopNotifyPopUpBuild.this;
    }
    /**
     * Clears the static reference right after closing, as the dismiss listener also does.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        currentInstance = null;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 初始化气泡view
     *
     * @return
     */
    private View initViews() {
        // Called from the constructor, so the view fields are ready before any setter or show; the
        // content takes the full width and wraps its height.
        contentView = getContentView();

        android.view.ViewGroup.LayoutParams contentParams = new
                android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);

        rightButton = (TextView) contentView.findViewById(R.id.right_button);
        contentLayout = contentView.findViewById(R.id.rl_content);
        subTitleView = (TextView) contentView.findViewById(R.id.tv_subtitle);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        leftIconView = (CommonRoundImageView) contentView.findViewById(R.id.left_icon);
        statusIcon = (ImageView) contentView.findViewById(R.id.iv_status);
        // Rounds the left icon using the px_10 dimension for both values and the TYPE_BOTTOM type.
        leftIconView.setRoundCircle(leftIconView.getContext().getResources().getDimensionPixelSize(R.dimen.px_10), leftIconView.getContext().getResources().getDimensionPixelSize(R.dimen.px_10), CommonRoundImageView.Type.TYPE_BOTTOM);
        return contentView;
    }
}
