/*
 * Calls a load-more callback when a RecyclerView stops scrolling with its last item in view, and
 * toggles the adapter's footer. onScrolled records the last visible position and marks that a
 * scroll happened. onScrollStateChanged checks that state once scrolling goes idle. Loading stays
 * disabled until setCanLoadMore(true) is called.
 */
package com.cyrotec.app.plugin.common.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.adapter.BaseRecyclerViewAdapter;

/**
 * 本类用于IRecycleView滑动加载更多的监听
 */

public class RecycleLoadMoreListener extends RecyclerView.OnScrollListener {
    protected int lastVisibleItem;//最后的一个可见的item
    protected boolean isScrolled;//是否滑动
    protected boolean canLoadMore;//是否可以加载更多
    BaseRecyclerViewAdapter adapter;//基础适配器
    IOnLoadeMoreListener loadMoreListener;//加载更多监听器

    public RecycleLoadMoreListener(BaseRecyclerViewAdapter adapter, IOnLoadeMoreListener listener) {
        super();
        this.adapter = adapter;
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        AppMethodBeat.i(1082);
        super.onScrollStateChanged(recyclerView, newState);

        // Example: with 11 items and lastVisibleItem at 10, 10 + 1 >= 11, so onLoadMore fires. A
        // list of one item or fewer never triggers it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 1 && (lastVisibleItem + 1) >= adapter.getItemCount() && isScrolled && null != loadMoreListener && canLoadMore) {
            //回调加载更多
            loadMoreListener.onLoadMore();
        }
        AppMethodBeat.o(1082);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        AppMethodBeat.i(1083);
        super.onScrolled(recyclerView, dx, dy);

        // Requires a LinearLayoutManager or a subclass; any other layout manager fails the cast.
        lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Nothing in this class resets the flag, so it stays true after the first scroll callback.
        isScrolled = true;
        // Only downward movement (dy > 0) shows the footer, and only while more can load.
        if (dy > 0 && adapter != null && canLoadMore) {
            adapter.setFooterViewEnabled(true);
        }
        AppMethodBeat.o(1083);
    }

    /**
     * Turning loading on does not show the footer here; onScrolled shows it on the next downward
     * scroll.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        AppMethodBeat.i(1084);
        this.canLoadMore = canLoadMore;
        //如果不能加载更多了，就隐藏上拉加载更多
        if (!canLoadMore && adapter != null) {
            adapter.setFooterViewEnabled(false);
        }
        AppMethodBeat.o(1084);
    }

    //加载更多接口
    public interface IOnLoadeMoreListener {
        void onLoadMore();
    }
}
