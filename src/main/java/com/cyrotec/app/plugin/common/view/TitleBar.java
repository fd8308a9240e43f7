/*
 * A title bar built from an inflated layout with a back label, a title, an action button, a menu
 * image and a divider line, set up from XML attributes. The action type decides whether the button
 * or the menu image is shown, and only the menu type opens a MenuWindow, which is created on first
 * use. doScrollMode links the bar to a scroll view: the background alpha follows the scroll
 * offset, and the bar switches from light-on-transparent to dark-on-opaque above 65% of the range.
 * scrollState stores the last style applied, so restyling and the listener call happen only when
 * the style changes.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class TitleBar extends FrameLayout {

    /**
     * Codes read from the TitleBar_action attribute. Any other value leaves the inflated
     * visibility unchanged.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_BUTTON = 1;
    public static final int ACTION_IMAGE = 2;
    public static final int ACTION_MENU = 3;
    private TextView titleView;
    private TextView actionButton;
    private TextView backView;
    private ImageView menuView;
    private View spaceLine;
    private MenuWindow menuWindow;
    private MenuWindow.IMenuAdapter menuAdapter;

    ScrollModeChangedListener scrollModeListener;

    /**
     * Starts at -1, which matches neither state, so the first doOnScroll always applies a style.
     */
    int scrollState = -1;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before the attributes are applied, because every setter below uses the child
        // views that it looks up.
        initViews();
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        int actionType = attrArray.getInt(R.styleable.TitleBar_action, ACTION_NONE);

        String titleText = attrArray.getString(R.styleable.TitleBar_titleText);
        String buttonText = attrArray.getString(R.styleable.TitleBar_buttonText);
        String subTitle = attrArray.getString(R.styleable.TitleBar_subTitle);

        applyActionType(actionType);
        setSubTitle(subTitle);
        setTitleText(titleText);
        setButtonText(buttonText);
        attrArray.recycle();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The same background is copied to the back label, the divider and the back label's parent
        // so the whole bar shows one background.
        super.setBackgroundResource(resid);

        backView.setBackgroundResource(resid);
        spaceLine.setBackgroundResource(resid);
        ((ViewGroup) backView.getParent()).setBackgroundResource(resid);
    }

    private void applyActionType(int actionType) {
        switch (actionType) {
            case ACTION_NONE: {
                menuView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                break;
            }
            case ACTION_BUTTON: {
                menuView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                break;
            }
            // Shows the image with no click handler. Only ACTION_MENU makes the image open the
            // menu.
            case ACTION_IMAGE: {
                actionButton.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);
                break;
            }
            case ACTION_MENU: {
                actionButton.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);
                menuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalLog.log(v);
                        showMenu();
                    }
                });

                break;
            }
            default:
                break;
        }
    }

    public void setMenuAdapter(MenuWindow.IMenuAdapter adapter) {
        menuAdapter = adapter;
    }

    public void showMenu() {
        // The adapter is passed to the window only when it is created, so calling setMenuAdapter
        // after the first showMenu does not affect the menu.
        if (menuWindow == null) {
            menuWindow = new MenuWindow(getContext());
            menuWindow.setMenuAdapter(menuAdapter);
        }
        menuWindow.show(menuView);
    }

    public void dismissMenuWindow() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    private void initViews() {
        // A hosting context that implements the adapter becomes the default adapter.
        // setMenuAdapter replaces it if called before the first showMenu.
        if (getContext() instanceof MenuWindow.IMenuAdapter) {
            menuAdapter = (MenuWindow.IMenuAdapter) getContext();
        }

        inflate(getContext(), R.layout.view_title_bar, this);
        spaceLine = findViewById(R.id.view_space_line);
        backView = findViewById(R.id.tv_title_bar_back);
        titleView = findViewById(R.id.app_header_text);
        menuView = findViewById(R.id.iv_title_bar_menu);
        actionButton = findViewById(R.id.tv_title_bar_action);

        backView.setOnClickListener(v -> {
            LocalLog.log(v);
            // With a context that is not an Activity, a back tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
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

    public void setButtonText(CharSequence text) {
        actionButton.setText(text);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setSubTitle(CharSequence subTitle) {
        backView.setText(subTitle);
    }

    /**
     * Makes the button visible even for ACTION_NONE and puts the image on its left. Any existing
     * text stays.
     */
    public void setActionImage(int res) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }


    /**
     * range is the scroll distance over which the background goes from clear to fully opaque. The
     * immediate call with offset 0 puts the bar in the top state before any scrolling.
     */
    public void doScrollMode(int range, NoScroll2GetChildChangeScrollView scrollView) {
        scrollView.setOnScrollChangedListener(new NoScroll2GetChildChangeScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                doOnScroll(t, range);
            }
        });
        doOnScroll(0, range);
    }

    public void setScrollModeListener(ScrollModeChangedListener scrollModeListener) {
        this.scrollModeListener = scrollModeListener;
    }

    /**
     * Example with range 400: at offset 100 the degree is 0.25, giving alpha 63 and the
     * transparent style. At 300 the degree is 0.75, giving alpha 191 and the opaque style. At 600
     * the degree is 1.5, giving alpha 382, which is clamped to 255.
     */
    public void doOnScroll(int distanceRecord, int range) {

        float transparentDegree = (float) distanceRecord / range;

        if (getBackground() == null) {
            // Uses super so the default colour goes only on the bar. The children are set to
            // transparent, so only the bar's alpha shows.
            super.setBackgroundResource(R.color.color_fafafa);
            backView.setBackgroundResource(android.R.color.transparent);
            actionButton.setBackgroundResource(android.R.color.transparent);
            ((View) (backView.getParent())).setBackgroundResource(android.R.color.transparent);
        }

        if (transparentDegree < 0) {
            // A negative offset, such as overscroll, is treated as fully transparent.
            transparentDegree = 0;
        }
        int alpha = (int) (255f * transparentDegree);
        // mutate gives this view its own drawable state, so the alpha change does not spread to
        // other users of the same resource.
        getBackground().mutate().setAlpha(alpha >= 255 ? 255 : alpha);

        if (transparentDegree > 0.65f) {
            applyOpaqueStyle();
        } else {
            applyTransparentStyle();
        }

        // Stored after the style methods run, because they compare against the state from the
        // previous call.
        scrollState = transparentDegree > 0.65f ? ScrollModeChangedListener.STATE_BOTTOM : ScrollModeChangedListener.STATE_TOP;
    }

    private void applyTransparentStyle() {
        // Runs only when entering this state, including from the initial -1, so the listener is
        // told once per switch.
        if (scrollState != ScrollModeChangedListener.STATE_TOP) {
            titleView.setTextColor(0xFFFFFFFF);
            actionButton.setTextColor(0xFFFFFFFF);
            menuView.setImageResource(R.drawable.icon_right_more_gred);
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_white, 0, 0, 0);
            spaceLine.setVisibility(View.INVISIBLE);
            if (scrollModeListener != null) {
                scrollModeListener.onScrollModeChanged(ScrollModeChangedListener.STATE_TOP);
            }
        }
    }

    private void applyOpaqueStyle() {
        if (scrollState != ScrollModeChangedListener.STATE_BOTTOM) {
            menuView.setImageResource(R.drawable.icon_right_more_white);
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back, 0, 0, 0);
            // getColor(int) on Resources is deprecated on newer Android versions but still
            // resolves the colour.
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            actionButton.setTextColor(getResources().getColor(R.color.color_00ac8b));
            spaceLine.setVisibility(View.VISIBLE);
            if (scrollModeListener != null) {
                scrollModeListener.onScrollModeChanged(ScrollModeChangedListener.STATE_BOTTOM);
            }
        }
    }


    public void switchDarkTheme() {
        // Goes through the overridden setBackgroundResource, so the children get the colour too.
        // scrollState is left unchanged.
        setBackgroundResource(R.color.color_00ac8b);
        titleView.setTextColor(0xFFFFFFFF);
        actionButton.setTextColor(0xFFFFFFFF);
        actionButton.setBackgroundResource(R.color.color_00ac8b);
        menuView.setImageResource(R.drawable.icon_right_more_gred);
        backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_white, 0, 0, 0);
    }

    /**
     * STATE_TOP goes with the transparent style and STATE_BOTTOM with the opaque style.
     */
    public interface ScrollModeChangedListener {
        int STATE_TOP = 0;
        int STATE_BOTTOM = 1;

        void onScrollModeChanged(int toState);
    }
}
