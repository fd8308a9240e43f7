/*
 * ListView that calls an OnLoadMoreListener when scrolling nears the end of its data, and shows a
 * footer view while loading is enabled. In init the list registers itself as its own scroll
 * listener; a listener set from outside is stored separately and gets every scroll callback
 * forwarded, so both work together. setLoadMoreEnable adds or removes the footer and gates the
 * trigger. onScroll drops repeated callbacks, so a given position and item count fires the
 * listener at most once.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyrotec.basestyle.R;

/**
 * 可实现自动加载更多的ListView
 *
 */
public class AutoLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 用户可自定义的滚动监听器
     */
    @Nullable
    private OnScrollListener externalScrollListener;
    /**
     * 滚动监听器
     */
    @Nullable
    private OnScrollListener userScrollListener;

    /**
     * 加载更多回调接口
     */
    @Nullable
    private OnLoadMoreListener loadMoreListener;
    /**
     * 加载更多视图
     */
    @Nullable
    private View loadMoreView;
    /**
     * 加载更多视图是否已经添加
     */
    private boolean isFooterAdded = false;
    /**
     * 是否在自动加载更多数据
     */
    private boolean loadMoreEnabled = true;

    public AutoLoadMoreListView(Context context) {
        super(context);
        init();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 重载
     * AbsListView
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // 防止上下文使用本身
        if (listener != this && listener != externalScrollListener) {
            // 用户自定义的滚动监听器
            externalScrollListener = listener;
        }
    }

    /**
     * 设置加载更多状态
     */
    public void setLoadMoreEnable(boolean enabled) {
        loadMoreEnabled = enabled;
        // The footer is added only when absent and removed only when present, so repeating a call
        // with the same value changes nothing.
        if (!isFooterAdded && enabled) {
            setLoadMoreView(getLoadMoreView());
        } else if (isFooterAdded && !enabled) {
            isFooterAdded = false;
            removeFooterView(loadMoreView);
        }
    }

    /**
     * 初始化 ListView
     */
    private void init() {
        // 监听滚动
        super.setOnScrollListener(this);
        // 默认加载更多
        setLoadMoreEnable(true);
    }

    /**
     * @return 加载更多视图
     */
    public View getLoadMoreView() {
        if (loadMoreView == null) {
            // Inflated once on first use and then reused, so the same footer instance is what gets
            // removed or re-added later.
            loadMoreView = inflate(getContext(), R.layout.view_load_more, null);
        }
        return loadMoreView;
    }

    /**
     * 设置OnLoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 增加加载更多视图
     */
    public void setLoadMoreView(View view) {
        // Removing the previous footer first keeps at most one load-more footer attached.
        if (loadMoreView != null) {
            removeFooterView(loadMoreView);
        }
        isFooterAdded = true;
        addFooterView(view);
        loadMoreView = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwarded because this list takes the real scroll-listener slot for itself.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    // 记录上一次的状态
    int lastFirstVisibleItem = -1;
    /**
     * Both start at -1, so the first onScroll with an adapter is never taken as a repeat.
     */
    int lastTotalItemCount = -1;

    /**
     * 判断滚动到最底部，自动加载更多
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

        if (getAdapter() == null) {
            return;
        }

        // 如果上一次处于当前状态，则不进行加载更多处理
        if (lastFirstVisibleItem == firstVisibleItem
                && totalItemCount == lastTotalItemCount) {
            // An unchanged first visible item and total count is a repeat, so no second load
            // request is made for the same position.
            return;
        }

        lastFirstVisibleItem = firstVisibleItem;
        lastTotalItemCount = totalItemCount;

        // 滑动到最底部
        if (loadMoreEnabled && (firstVisibleItem + visibleItemCount) >= (getAdapter()
                .getCount() - getFooterViewsCount() - getHeaderViewsCount() - 1)) {
            // The adapter count includes header and footer rows, so they are subtracted, plus one
            // row of margin: 20 items and one footer give 21, a threshold of 21-1-0-1 = 19, and
            // first 12 plus 8 visible = 20 triggers a load.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * 加载更多回调接口
     *
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
