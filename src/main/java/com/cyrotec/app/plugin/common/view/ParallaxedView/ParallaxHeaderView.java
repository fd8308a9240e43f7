/*
 * A container that stacks a movable header, a tab row and a ViewPager of fragments, and slides the
 * header up as the shown page's list scrolls. ParallaxHeaderPagerAdapter records each page
 * fragment by position as a ScrollTabHolder and gives it this view, so fragments report list
 * scrolls back through onScroll and onScrollStop. Layout measures the header and how far the tab
 * row may travel. Page selection calls syncScrollToPosition so the new page's list matches the
 * header's current offset. setParallaxHeaderPagerAdapter must be called before the first layout,
 * since onLayout reads the adapter.
 */
package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.view.PagerSlidingTabStrip;
import com.cyrotec.app.plugin.common.view.SwipeRefreshLayoutWithHeaderView;
import com.cyrotec.app.stat.pageevent.YmtFragmentStatePagerAdapter;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * 带视差头部的容器
 * 顶部 headerView 随列表滚动平移, 下方包含一个 PagerSlidingTabStrip 和 ViewPager
 */
@NBSInstrumented
public class ParallaxHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener, ScrollTabHolder {

    /**
     * Bundle key under which initFragment stores each page's position in the fragment arguments.
     */
    public static final String ARG_POSITION = "ARG_POSITION";

    private ViewPager viewPager;//全tab的滚动
    private PagerSlidingTabStrip tabStrip;
    private View tabRoot;
    private View headerView;//移动headerview
    private View parallaxHeaderContainer;
    private FrameLayout extendsTabContainer;
    /**
     * Set in onLayout as the negative of the tab row's top, so a tab row at 300 gives -300; the
     * header's translationY never goes below this value.
     */
    private int parallaxDistance;//移动距离
    /**
     * The list from the most recent onScroll call; isCanRefrensh reads it.
     */
    @Nullable
    private AbsListView listView;
    private boolean isPageScrolling;//pager是否处于滚动状态
    @Nullable
    private SwipeRefreshLayoutWithHeaderView swipeRefreshLayout;//下拉刷新的父类
    @Nullable
    private ParallaxHeaderPagerAdapter pagerAdapter;//pager adapter
    @Nullable
    private ViewPager.OnPageChangeListener onPageChangeListener;//pager listener
    /**
     * Set by onPageSelected and cleared at the end of each layout; while set, a list reporting
     * scrollY 0 re-syncs instead of translating the header.
     */
    private boolean pageSelected;
    /**
     * Header height cached in onLayout; getScrollY adds it once row 0 has scrolled off.
     */
    private int headerHeight;

    public ParallaxHeaderView(Context context) {
        super(context);
        onCreate();
    }

    public ParallaxHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    /**
     * 获取moveable区域移动的距离
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        headerHeight = headerView.getHeight();
        parallaxDistance = -tabRoot.getTop();
        ViewParent parent = getParent();
        // Pull-to-refresh gating only works when the direct parent is a
        // SwipeRefreshLayoutWithHeaderView.
        if (parent instanceof SwipeRefreshLayoutWithHeaderView) {
            swipeRefreshLayout = (SwipeRefreshLayoutWithHeaderView) parent;
        }

        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pagerAdapter.getScrollTabHolders();

        ScrollTabHolder currentHolder = null;

        // If the page's fragment has not been registered through initFragment yet, the holder
        // falls back to getFragment, whose result must be a ScrollTabHolder.
        currentHolder = scrollTabHolders.get(viewPager.getCurrentItem());
        if (currentHolder == null && pagerAdapter.getCount() > 0)
            currentHolder = (ScrollTabHolder) pagerAdapter.getFragment(viewPager.getCurrentItem());

        int parallaxHeight = parallaxHeaderContainer.getHeight();//移动区域的高度
        if (currentHolder != null)
            currentHolder.setParallaxHeaderHeight(parallaxHeight);//修改滚动的底部空白视图区域
        // The same height is also stored in the AppPreferences shared instance.
        AppPreferences.getInstance().setParallaxHeaderHeight(parallaxHeight);
        pageSelected = false;

    }

    protected void onCreate() {
        inflate(getContext(), R.layout.view_parallax_header_view, this);
        headerView = findViewById(R.id.fl_parallax_header_view_header);
        parallaxHeaderContainer = findViewById(R.id.ll_parallax_header);
        tabRoot = findViewById(R.id.ll_parallax_header_view_tab_root);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        extendsTabContainer = (FrameLayout) findViewById(R.id.fl_parallax_header_view_extensble_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_parallax_header_view_pager);
    }

    public void setParallaxHeaderPagerAdapter(ParallaxHeaderPagerAdapter adapter) {
        pagerAdapter = adapter;
        // Set before setAdapter so fragments built for the pager receive this view as their
        // holder.
        pagerAdapter.setTabHolderScrollingContent(ParallaxHeaderView.this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of count minus one keeps every page alive, so with 3 pages the limit is 2.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);//预加载其他可视外的界面
        tabStrip.setViewPager(viewPager);
        // This view listens on the strip; outside listeners register through
        // setOnPageChangeListener, and each callback is forwarded to them.
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setTextColor(getResources().getColor(R.color.color_999999));
        tabStrip.setTabSelectTextColor(getResources().getColor(R.color.color_00ac8b));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.px_36));

        tabStrip.setTabPaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.px_20));
        tabStrip.setTypeface(null, Typeface.NORMAL);

        tabStrip.setDividerColor(getResources().getColor(R.color.color_e2e2e2));
        tabStrip.setDividerStyle(-11);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.px_3));

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public PagerSlidingTabStrip getPagerSlidingTabStrip() {
        return tabStrip;
    }

    public void setParallaxHeaderView(View parallaxHeaderView) {
        ((ViewGroup) parallaxHeaderContainer).addView(parallaxHeaderView);
    }

    public void addExtendsTab(View extendsTab) {
        extendsTabContainer.addView(extendsTab);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging and settling both count as scrolling, which blocks pull-to-refresh in
        // isCanRefrensh.
        isPageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pageSelected = true;
        syncScrollToPosition(position);
        if (onPageChangeListener != null)
            onPageChangeListener.onPageSelected(position);
    }

    /**
     * 移动bar,并且不同步fragment数据
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem) {
        listView = view;
        // The second argument is compared with the pager's current index, so only calls carrying
        // the shown page's index move the header.
        if (firstVisibleItem == viewPager.getCurrentItem()) {
            int scrollY = getScrollY(view);
            // A list back at the top right after a page change is re-synced to the header instead
            // of being translated.
            if (scrollY == 0 && pageSelected) {
                syncScrollToPosition(firstVisibleItem);
                return;
            }
            // With parallaxDistance -300, scrollY 120 gives -120; scrollY 500 gives max(-500,
            // -300) = -300, so the header stops once the tab row reaches the top.
            int translationY = Math.max(-scrollY, parallaxDistance);
            headerView.setTranslationY(translationY);//移动headerview的位置
            if (!firstScroll) {
                headerView.setTranslationY(translationY);
            }
            firstScroll = false;
        }
        // Refresh permission is recomputed on every call, including calls from pages that are not
        // shown.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setIsCanRefensh(isCanRefrensh());
    }

    boolean firstScroll = true;

    /**
     * 停止滚动的时候就平滑移动到已经显示  该显示的状态
     */
    @Override
    public void onScrollStop(AbsListView view, int firstVisibleItem) {
        //stop的时候平滑移动tab到顶部
        if (firstVisibleItem == viewPager.getCurrentItem()) {
            int scrollY = getScrollY(view);

            // Past the full travel distance the header is already hidden, so there is nothing to
            // snap.
            if (Math.abs(scrollY) > Math.abs(parallaxDistance)) {
                return;//headerview已经完全隐藏 停止
            }
            // With parallaxDistance -300 the threshold is 150: scrollY 200 snaps up and scrollY
            // 100 snaps back down. A distance of 0 never snaps up.
            boolean scrollUp = scrollY >= Math.abs(parallaxDistance) / 2 && parallaxDistance != 0;//是否滑动过半 滚动到顶部
            if (scrollUp) {
                ((ListView) view).setSelectionFromTop(1, tabRoot.getHeight());//滚到顶部切到第二个item
            } else {
                ((ListView) view).setSelectionFromTop(0, (int) (headerView.getHeight() + headerView.getTranslationY()));//滚到headerview切到第一个item
            }
        }
    }

    /**
     * 仅在第一个item 并且已经滚到顶部的时候 可以刷新
     */
    public boolean isCanRefrensh() {
        // Refresh is allowed only when the pager is idle, the header is not fully collapsed, and
        // the list recorded by the last onScroll is at scroll 0 on row 0. This must run after at
        // least one onScroll.
        return !isPageScrolling && headerView.getTranslationY() != parallaxDistance && getScrollY(listView) == 0 && listView.getFirstVisiblePosition() == 0;/*ListView滑到顶部*/
    }

    /**
     * 自动处理 item 的顶部滑动到顶部
     *
     * @param position 页面位置
     */
    @SuppressWarnings("ConstantConditions")
    private void syncScrollToPosition(int position) {
        ScrollTabHolder currentHolder = null;
        try {
            // A failed lookup is logged and leaves the holder null, so the getFragment fallback
            // below is used.
            currentHolder = pagerAdapter.getScrollTabHolders().get(position);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // This is the header's visible bottom: height 400 with translation -300 gives 100, which
        // the page list is told to match.
        int scrollHeight = (int) (headerView.getHeight() + headerView.getTranslationY());
        if (currentHolder == null && pagerAdapter.getCount() > 0)
            currentHolder = (ScrollTabHolder) pagerAdapter.getFragment(viewPager.getCurrentItem());

        if (currentHolder != null) {
            currentHolder.setParallaxHeaderHeight(parallaxHeaderContainer.getHeight());//修改滚动的底部空白视图区域
            currentHolder.adjustScroll(scrollHeight);
        }
    }

    /**
     * This view implements ScrollTabHolder only to receive onScroll and onScrollStop, so these
     * three methods do nothing here.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void setParallaxHeaderHeight(int height) {

    }

    @Override
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {

    }

    public int getScrollY(AbsListView view) {
        // The estimate assumes every row is as tall as the first visible child.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        // For example, first visible 2, child height 100, top -30 and headerHeight 400 give 30 +
        // 200 + 400 = 630.
        if (firstVisiblePosition >= 1) {
            headerHeight = this.headerHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 创建fragment时记录其位置, 并保存为对应的ScrollTabHolder
     */
    public static abstract class ParallaxHeaderPagerAdapter extends YmtFragmentStatePagerAdapter {
        /**
         * Holders keyed by page position and filled by initFragment; nothing in this class removes
         * entries.
         */
        private SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<>();
        @Nullable
        private ScrollTabHolder scrollingContent;

        public ParallaxHeaderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabHolderScrollingContent(ScrollTabHolder scrollingContent) {
            this.scrollingContent = scrollingContent;
        }

        /**
         * Any existing arguments are kept and the position is added. The fragment must implement
         * ScrollTabHolder, or the casts below throw. It is then registered and linked to the
         * holder set by setTabHolderScrollingContent.
         */
        public final Fragment initFragment(int position) {
            Fragment f = getFragment(position);
            Bundle args = f.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putInt(ARG_POSITION, position);
            f.setArguments(args);
            scrollTabHolders.put(position, (ScrollTabHolder) f);
            ((ScrollTabHolder) f).setScrollTabHolder(scrollingContent);//初始化holder
            return f;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return scrollTabHolders;
        }

        /**
         * onLayout and syncScrollToPosition also call this directly as a fallback, so its result
         * must be a ScrollTabHolder.
         */
        protected abstract Fragment getFragment(int position);
    }
}
