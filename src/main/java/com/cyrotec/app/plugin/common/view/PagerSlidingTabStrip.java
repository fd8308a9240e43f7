/*
 * The strip builds a row of equal-width TextView tabs from a ViewPager adapter's titles and keeps
 * them in step with the pager. It registers itself as the pager's page-change listener and passes
 * each callback on to an optional delegate. currentPosition and currentPositionOffset come from
 * those callbacks. They decide which tab gets the selected colour and where onDraw places the
 * underline, which slides between neighbouring tabs during a swipe. Style setters either re-apply
 * styles to every tab or just redraw. setViewPager must come before notifyDataSetChanged or any
 * tab tap, since both read the pager field.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * The tab row of a ViewPager: one text tab per page title, the current one coloured and
 * underlined, thin dividers between tabs. A tab tap shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Package-private so ShowTabPageClickListener can read the pager and tab listener directly.
     */
    ViewPager pager;
    OnTabClickListener tabClickListener;
    /**
     * setViewPager makes this strip the pager's listener, so other code receives page events by
     * registering here.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int currentPosition;
    private float currentPositionOffset;
    private int textColor = Color.GRAY;
    private int tabSelectTextColor = Color.BLACK;
    private int textSize;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private int tabPadding;
    private int indicatorHeight;
    private int dividerColor = Color.TRANSPARENT;
    private int dividerPadding;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the weighted tabs stretch across the strip when their content is
        // narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the underline and dividers need it to run.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults of 14sp text, 2dp underline and 12dp side padding are converted to px once
        // here.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // ViewPager keeps a single listener through this setter, so a listener set there earlier
        // is replaced and reaches page events only through setOnPageChangeListener on this strip.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // A pager without an adapter yields an empty row.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new ShowTabPageClickListener(this, i));
            // Zero width with weight 1 gives each tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the colour and underline on the page the pager already shows.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTabSelectTextColor(int color) {
        tabSelectTextColor = color;
        updateTabStyles();
    }

    /**
     * In px.
     */
    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
        updateTabStyles();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /**
     * The gap in px between a divider and the top and bottom edges; a negative gap draws the
     * dividers over the whole height.
     */
    public void setDividerStyle(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // textSize is already in px, so the PX unit prevents a second scaling.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setTextColor(i == currentPosition ? tabSelectTextColor : textColor);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Example: tab 1 spans 100–200, tab 2 spans 200–320, offset 0.25: the underline runs from
        // 125 to 230.
        if (currentPositionOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(tabSelectTextColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        // A negative gap is clamped to 0, which gives full-height dividers.
        int inset = Math.max(dividerPadding, 0);
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A 1px line at the right edge of every tab but the last.
            canvas.drawRect(tab.getRight(), inset, tab.getRight() + 1, height - inset, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the pager reports the page on the left of the visible pair plus the
        // fraction moved toward the next.
        currentPosition = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the underline's leading point sits mid-strip. Example: strip 400 wide,
            // tab at 300 and 100 wide, offset 0.5: 300 + 50 − 150 = 200.
            smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Clearing the offset parks the underline fully on the selected tab.
        currentPositionOffset = 0;
        updateTabStyles();
        if (delegatePageListener != null) {
            delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Each tab gets its own listener holding its index and an explicit reference to the strip.
     */
    @NBSInstrumented
    static class ShowTabPageClickListener implements View.OnClickListener {
        final PagerSlidingTabStrip tabStrip;
        final int position;

        ShowTabPageClickListener(PagerSlidingTabStrip tabStrip, int position) {
            this.tabStrip = tabStrip;
            this.position = position;
        }

        @Override
        public void onClick(View v){
            // The tracing enter and exit calls use the same number on both return paths.
            AppMethodBeat.i(4989);
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // A fast repeated click returns early but still closes the instrumentation scope, so every
            // enter is paired with an exit.
            if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(4989);
                return;
            }
            // Logs the tapped view before the page changes.
            LocalLog.log(v);
            // The pager moves before the external listener runs.
            tabStrip.pager.setCurrentItem(position);
            if (tabStrip.tabClickListener != null) {
                tabStrip.tabClickListener.onTabClick(position);
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(4989);
        }
    }
}
