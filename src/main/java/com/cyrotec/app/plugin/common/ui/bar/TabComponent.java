/*
 * A horizontally scrolling tab bar that builds one TabComponentItem per entry of a caller-supplied
 * list. Callers chain setTextList, setTheme, setTitleHandler and setSelectListener, then call
 * show(), which rebuilds the content as a FrameLayout holding an optional indicator view and a
 * horizontal LinearLayout of items. A tap on an item records selectedIndex, notifies the listener,
 * marks only that item selected, and then slides the indicator under it and scrolls to center it.
 * select(index) uses the same click path, so it has effect only after show() has built the items.
 */
package com.cyrotec.app.plugin.common.ui.bar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class TabComponent<T> extends HorizontalScrollView {
    OnTabSelectedListener<T> selectListener;
    LinearLayout tabContainer;
    TitleHandler<T> titleHandler;

    /**
     * Starts at 0, matching the first tab that show() marks selected; a tap on the tab at this
     * index is ignored.
     */
    int selectedIndex;
    TabTheme theme;
    ArrayList<T> textList;

    public TabComponent(Context context) {
        super(context);
    }

    public TabComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list is stored as given and read only when show() runs, so it must be set before that
     * call.
     */
    public TabComponent setTextList(ArrayList<T> textList) {
        this.textList = textList;
        return this;
    }

    public TabComponent setSelectListener(OnTabSelectedListener<T> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Before show(), or when show() hid the bar for a short list, tabContainer is null or stale
     * and nothing happens. Because this goes through performClick, the fast-double-click guard
     * applies and selecting the current index does nothing.
     */
    public void select(int index) {
        if (tabContainer == null) {
            return;
        }
        if (index < tabContainer.getChildCount()) {
            tabContainer.getChildAt(index).performClick();
        }
    }

    public TabComponent setTitleHandler(TitleHandler<T> titleHandler) {
        this.titleHandler = titleHandler;
        return this;
    }

    public void show() {
        setHorizontalScrollBarEnabled(false);
        // Fewer than two entries hide the whole bar; tabContainer is left untouched in that case.
        if (textList == null || textList.size() < 2) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int size = textList.size();
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(layoutParams);
        // Initial alignment is a guess from the count alone; the posted runnable near the end
        // replaces it using measured widths.
        if (size > 5) {
            params.gravity = Gravity.LEFT;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        final FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(params);
        final View view = new View(getContext());
        // These hold dimension resource ids, not pixels; SizeUtil.px converts them when the
        // indicator's layout params are built.
        int indicatorMarginRes = 0;
        int indicatorWidthRes = 0;
        int indicatorHeightRes = 0;
        // theme must be set before show(); switching on a null enum throws a NullPointerException.
        switch (theme) {
            case tabs_second_ls:
                indicatorWidthRes = R.dimen.px_30;
                indicatorHeightRes = R.dimen.px_5;
                // The bottom margin shrinks as the tab count grows, for example three tabs use
                // px_13 and six or more use px_10.
                switch (size) {
                    case 1:
                        indicatorMarginRes = 0;
                        break;
                    case 2:
                        indicatorMarginRes = R.dimen.px_14;
                        break;
                    case 3:
                        indicatorMarginRes = R.dimen.px_13;
                        break;
                    case 4:
                        indicatorMarginRes = R.dimen.px_12;
                        break;
                    case 5:
                        indicatorMarginRes = R.dimen.px_11;
                        break;
                    default:
                        indicatorMarginRes = R.dimen.px_10;
                        break;
                }
                break;
            case tabs_main_ls:
                indicatorWidthRes = R.dimen.px_56;
                indicatorHeightRes = R.dimen.px_6;
                switch (size) {
                    case 1:
                        indicatorMarginRes = 0;
                        break;
                    case 2:
                        indicatorMarginRes = R.dimen.px_9;
                        break;
                    case 3:
                        indicatorMarginRes = R.dimen.px_8;
                        break;
                    case 4:
                        indicatorMarginRes = R.dimen.px_7;
                        break;
                    case 5:
                        indicatorMarginRes = R.dimen.px_6;
                        break;
                    default:
                        indicatorMarginRes = R.dimen.px_5;
                        break;
                }
                break;
            // Hiding the indicator here makes every later visibility check skip indicator sizing,
            // placement and animation.
            case tabs_main_fc:
                view.setVisibility(View.GONE);
                break;
        }
        // The indicator is added to the frame before tabContainer, so FrameLayout draws the tabs
        // over it; gravity BOTTOM pins it to the bar's lower edge.
        if (view.getVisibility() == View.VISIBLE) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_tab_component_indicator));
            final FrameLayout.LayoutParams lr = new FrameLayout.LayoutParams(SizeUtil.px(indicatorWidthRes),
                    SizeUtil.px(indicatorHeightRes));
            lr.gravity = Gravity.BOTTOM;
            lr.bottomMargin = SizeUtil.px(indicatorMarginRes);
            view.setLayoutParams(lr);

            layout.addView(view);
        }

        for (T o : textList) {
            TabComponentItem item = new TabComponentItem(getContext());
            // Each item starts with an empty title, which is replaced only when a titleHandler is
            // set.
            item.init(theme, size, "");
            if (titleHandler != null) {
                item.setTitle(titleHandler.getTitle(o));
            }
            // The listener captures this entry o, so the listener receives the item object
            // belonging to the tapped tab.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    // ignore rapid repeated taps
                    if (XClickUtil.isFastDoubleClick(hashCode(), vv)) {
                        return;
                    }
                    final TabComponentItem item = (TabComponentItem) vv;
                    // The tapped item's position in the container gives the index, so equal
                    // entries in textList resolve to their own tabs.
                    final int indexOf = tabContainer.indexOfChild(vv);
                    // Selection state, listener call and indicator movement happen only when the
                    // tapped tab differs from the current one.
                    if (selectedIndex != indexOf) {
                        selectedIndex = indexOf;
                        if (selectListener != null) {
                            selectListener.onTabSelected(o, indexOf);
                        }
                        for (int i = 0; i < tabContainer.getChildCount(); i++) {
                            TabComponentItem tabComponentItem = (TabComponentItem) tabContainer.getChildAt(i);
                            tabComponentItem.setSelected(i == indexOf);
                        }
                        // Deferred with post so the item's position and width are read on a later
                        // pass of the message loop rather than inside the click.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (view.getVisibility() == View.VISIBLE) {
                                    // Centers the indicator under the item: an item at x 200 with
                                    // width 120 and an indicator 30 wide gives 200 + (120 - 30) /
                                    // 2 = 245.
                                    float x = item.getX() + ((float) item.getWidth() - view.getWidth()) / 2;
                                    animateIndicator(view, x, new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Scrolling waits for the slide to end; the offset
                                            // centers the tab, e.g. a 720-wide bar and a 120-wide
                                            // item give 300, so a tab whose left is 900 scrolls to
                                            // 600.
                                            scrollToItem(indexOf, (getWidth() - item.getWidth()) / 2);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                } else {
                                    scrollToItem(indexOf, (getWidth() - item.getWidth()) / 2);
                                }
                            }
                        });
                    }
                }
            });
            tabContainer.addView(item);
        }
        // The first tab is marked selected directly, not by a click, so the listener is not told
        // about the initial selection.
        final TabComponentItem childAt = (TabComponentItem) tabContainer.getChildAt(0);
        childAt.setSelected(true);
        // Drops content from any earlier show(), since a HorizontalScrollView holds a single
        // direct child.
        removeAllViews();
        addView(layout);
        layout.addView(tabContainer);
        // After layout, tabs wider than the bar are left-aligned so they can scroll, otherwise
        // centered; the indicator is then centered under the first tab, whose left edge is 0
        // within the container.
        post(new Runnable() {
            @Override
            public void run() {
                if (tabContainer.getWidth() > getWidth()) {
                    params.gravity = Gravity.LEFT;
                } else {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                }
                layout.setLayoutParams(params);
                if (view.getVisibility() == View.VISIBLE) {
                    int width = childAt.getWidth();
                    view.setX((width - view.getWidth()) / 2.0F);
                }
            }
        });
    }

    public TabComponent setTheme(TabTheme theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Remembers the last scroll target so repeated requests for the same offset skip
     * smoothScrollTo; it starts at 0.
     */
    private int lastScrollX;

    /**
     * Positions outside the container, or a call before show(), leave the scroll unchanged.
     */
    final void scrollToItem(int position, int extraWidth) {
        if (tabContainer != null && tabContainer.getChildAt(position) != null) {
            int left = tabContainer.getChildAt(position).getLeft();
            int scrollX = left - extraWidth;
            if (scrollX != lastScrollX) {
                lastScrollX = scrollX;
                smoothScrollTo(scrollX, 0);
            }
        }
    }

    /**
     * Animates the view's x property from its current value to the target over 250 ms; the
     * listener's onAnimationEnd is where callers chain the scroll.
     */
    final void animateIndicator(View view, float x, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", view.getX(), x);
        animator.setDuration(250);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Supplies the title shown for each list entry; without one every tab keeps an empty title.
     */
    public interface TitleHandler<T> {
        public String getTitle(T o);
    }

    /**
     * Called with the tapped entry and its index in the container, only when the selection
     * changes.
     */
    public interface OnTabSelectedListener<T> {
        public void onTabSelected(T item, int position);
    }
}
