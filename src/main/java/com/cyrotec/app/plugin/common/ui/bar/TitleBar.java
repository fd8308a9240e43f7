/*
 * Implements a title bar view: it inflates its children from a layout and reads the action mode,
 * title, button text and subtitle from XML attributes. The action mode decides whether an action
 * text button or a menu image is shown. The back view calls onBackPressed when the context is an
 * Activity. In menu mode, a click builds a MenuWindow lazily, using an adapter taken from the
 * context or set by the caller. Scroll mode ties the bar to a scroll view: each offset becomes a
 * background alpha, and crossing 0.65 of the range swaps between a light-on-transparent style and
 * a dark-on-opaque style, reporting each swap to an optional listener.
 */
package com.cyrotec.app.plugin.common.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.MenuWindow;
import com.cyrotec.app.plugin.common.view.NoScroll2GetChildChangeScrollView;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class TitleBar extends FrameLayout {

    /**
     * Values matched against the TitleBar_action attribute in applyAction; a missing attribute
     * falls back to ACTION_NONE, which hides both the menu image and the action button.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_BUTTON = 1;
    public static final int ACTION_IMAGE = 2;
    public static final int ACTION_MENU = 3;
    private TextView backView;
    private ImageView menuView;
    private TextView actionButton;
    private TextView titleView;
    @Nullable
    private MenuWindow menuWindow;
    @Nullable
    private MenuWindow.IMenuAdapter menuAdapter;

    @Nullable
    ScrollModeChangedListener scrollModeListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollState = -1;
        // Must run before the setters below, because they write into the child views that
        // initViews looks up.
        initViews();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int action = ta.getInt(R.styleable.TitleBar_action, ACTION_NONE);
        String title = ta.getString(R.styleable.TitleBar_titleText);
        String buttonText = ta.getString(R.styleable.TitleBar_buttonText);
        String subTitle = ta.getString(R.styleable.TitleBar_subTitle);


        applyAction(action);
        setSubTitle(subTitle);
        setTitleText(title);
        setButtonText(buttonText);

        ta.recycle();

    }

    /**
     * Gives the back view and its parent the same background as the bar so the back area blends
     * in; switchDarkTheme relies on this override to color all three.
     */
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        backView.setBackgroundResource(resid);
        ((ViewGroup) backView.getParent()).setBackgroundResource(resid);
    }

    /**
     * Only ACTION_MENU attaches a click listener to menuView; ACTION_IMAGE shows the image but
     * leaves its clicks to the caller. Unknown values keep the visibility set by the inflated
     * layout.
     */
    private void applyAction(int action) {
        switch (action) {
            case ACTION_NONE:
                menuView.setVisibility(GONE);
                actionButton.setVisibility(GONE);
                break;
            case ACTION_BUTTON:
                menuView.setVisibility(GONE);
                actionButton.setVisibility(VISIBLE);
                break;
            case ACTION_IMAGE:
                actionButton.setVisibility(GONE);
                menuView.setVisibility(VISIBLE);
                break;
            case ACTION_MENU:
                actionButton.setVisibility(GONE);
                menuView.setVisibility(VISIBLE);
                menuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The double-click guard is keyed on the anonymous listener's own
                        // hashCode, so each listener is throttled separately.
                        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) return;
                        LocalLog.log(v);
                        showMenu();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setMenuAdapter(MenuWindow.IMenuAdapter adapter) {
        this.menuAdapter = adapter;
    }

    /**
     * The window is created on the first call only, and the adapter is copied into it at that
     * moment. A setMenuAdapter call after the first showMenu therefore does not reach the existing
     * window.
     */
    public void showMenu() {
        if (menuWindow == null) {
            menuWindow = new MenuWindow(getContext());
            if (menuAdapter != null) {
                menuWindow.setMenuAdapter(menuAdapter);
            }
        }

        menuWindow.show(menuView);
    }

    /**
     * Does nothing until showMenu has created the window at least once.
     */
    public void dismissMenuWindow() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    private void initViews() {
        // A context that implements the adapter interface becomes the default adapter; a later
        // setMenuAdapter replaces it only if called before the first showMenu.
        if (getContext() instanceof MenuWindow.IMenuAdapter) {
            menuAdapter = (MenuWindow.IMenuAdapter) getContext();
        }

        inflate(getContext(), R.layout.view_title_bar_v2, this);
        backView = findViewById(R.id.tv_title_bar_back);
        titleView = findViewById(R.id.app_header_text);
        menuView = findViewById(R.id.iv_title_bar_menu);
        actionButton = findViewById(R.id.tv_title_bar_action);

        // The click is ignored when the context is not an Activity, so the back view then does
        // nothing.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) return;
                LocalLog.log(v);
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.onBackPressed();
                }
            }
        });
    }

    public TextView getActionButton() {
        return actionButton;
    }

    public ImageView getMenuView() {
        return menuView;
    }

    public TextView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setButtonText(CharSequence buttonText) {
        actionButton.setText(buttonText);
    }

    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }


    /**
     * The subtitle is written into the back view, so it appears next to the back arrow rather than
     * under the title.
     */
    public void setSubTitle(CharSequence subTitle) {
        backView.setText(subTitle);
    }

    /**
     * Makes the action button visible with the drawable on its left, whatever action mode was
     * applied; its text is left unchanged.
     */
    public void setActionImage(int drawableId) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * STATE_TOP and STATE_BOTTOM are also the values stored in scrollState.
     */
    public interface ScrollModeChangedListener {
        int STATE_TOP = 0;
        int STATE_BOTTOM = 1;

        void onScrollModeChanged(int state);
    }

    /**
     * Replaces any scroll listener already on the view. The immediate doOnScroll(0) applies the
     * top style before the first scroll event arrives.
     */
    public void doScrollMode(final int scrollRange, NoScroll2GetChildChangeScrollView scrollView) {
        scrollView.setOnScrollChangedListener(new NoScroll2GetChildChangeScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                doOnScroll(t, scrollRange);
            }
        });
        doOnScroll(0, scrollRange);
    }

    public void setScrollModeListener(ScrollModeChangedListener listener) {
        this.scrollModeListener = listener;
    }

    int scrollState = -1; // -1 未设置， 0顶部，1底部

    /**
     * Despite its name, l receives the vertical offset t. With a range of 400, an offset of 300
     * gives alpha 0.75, a background alpha of 191 and the opaque style. An offset of 800 gives
     * 2.0, so 510 is clamped to 255.
     */
    public void doOnScroll(int l, int scrollRange) {
        float alpha = (float) l / scrollRange;

        // With no background set, a default color is installed through super so the override does
        // not paint the back view. The back view, its parent and the action button are then made
        // transparent so only the fading bar background shows.
        if (getBackground() == null) {
            super.setBackgroundResource(R.color.color_fafafa);
            backView.setBackgroundResource(android.R.color.transparent);
            actionButton.setBackgroundResource(android.R.color.transparent);
            ((View) backView.getParent()).setBackgroundResource(android.R.color.transparent);
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        int tempAlpha = (int) (255 * alpha);
        // mutate keeps this alpha change from reaching other views that share the same drawable
        // state.
        getBackground().mutate().setAlpha(tempAlpha >= 255 ? 255 : tempAlpha);

        if (alpha > 0.65f) {
            applyOpaqueStyle();
        } else {
            applyTransparentStyle();
        }
        // Updated only after the style methods run, because they compare against the previous
        // state to decide whether to restyle and notify.
        scrollState = alpha > 0.65f ? ScrollModeChangedListener.STATE_BOTTOM : ScrollModeChangedListener.STATE_TOP;
    }


    /**
     * White text and icons for content behind a faded bar. The views are restyled and the listener
     * notified only when the state actually changes, including the first call from the unset
     * state.
     */
    private void applyTransparentStyle() {
        if (scrollState != ScrollModeChangedListener.STATE_TOP) {
            titleView.setTextColor(Color.WHITE);
            actionButton.setTextColor(Color.WHITE);
            menuView.setImageResource(R.drawable.icon_right_more_gray);
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_left_white, 0, 0, 0);
            if (scrollModeListener != null) {
                scrollModeListener.onScrollModeChanged(ScrollModeChangedListener.STATE_TOP);
            }
        }
    }

    /**
     * Dark text, accent-colored action text and a black back arrow for the opaque bar, applied
     * once per transition into the bottom state.
     */
    private void applyOpaqueStyle() {
        if (scrollState != ScrollModeChangedListener.STATE_BOTTOM) {
            menuView.setImageResource(R.drawable.icon_right_more_white);
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_left_black, 0, 0, 0);
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            actionButton.setTextColor(getResources().getColor(R.color.color_00ac8b));
            if (scrollModeListener != null) {
                scrollModeListener.onScrollModeChanged(ScrollModeChangedListener.STATE_BOTTOM);
            }
        }
    }

    /**
     * 将整个 titleBar 变成暗黑色主题（dark）
     */
    public void switchDarkTheme() {
        // scrollState is not touched here, so a later doOnScroll that changes state will restyle
        // these same views.
        setBackgroundResource(R.color.color_00ac8b);
        titleView.setTextColor(Color.WHITE);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundResource(R.color.color_00ac8b);
        menuView.setImageResource(R.drawable.icon_right_more_gray);
        backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_left_white, 0, 0, 0);
    }

    /**
     * 设置返回图片样式
     */
    public void setCancelBackImage() {
        if (backView != null) {
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_back_left_gray, 0, 0, 0);
        }
    }

}
