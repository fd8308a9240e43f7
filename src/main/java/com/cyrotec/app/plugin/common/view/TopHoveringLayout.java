/*
 * Pins a copy of the list item tagged TOP_HOVER at the top of the layout. The copy is shown while
 * the first visible position is at or after that item's position, and hidden otherwise. On
 * measure, the layout takes child 0 as the RecyclerView and adds a LinearLayout container as the
 * second child. It also wraps the list's scroll listener and registers an adapter observer. Scroll
 * events and data changes both go through updateHoverVisibility and addHoverView, which share
 * hoverPosition and the container. The list must use a LinearLayoutManager and have its adapter
 * set before the first measure.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.util.ReflectUtil;

/**
 * 标识符hover的布局，
 */
public class TopHoveringLayout extends FrameLayout {

    /**
     * The tag an item view must carry to be chosen as the hover item when it is the list's top
     * child.
     */
    public static final String TOP_HOVER = "top_hover";
    @Nullable
    ViewGroup container;
    @Nullable
    RecyclerView recyclerView;
    /**
     * The last first-visible position the scroll listener handled. It starts at 0, so scrolls that
     * keep item 0 first are ignored.
     */
    int firstVisiblePosition;
    /**
     * -1 means no hover item has been chosen yet.
     */
    private int hoverPosition = -1;

    @Nullable
    private RecyclerView.OnScrollListener scrollListener;
    @Nullable
    private RecyclerView.AdapterDataObserver dataObserver;

    public TopHoveringLayout(Context context) {
        super(context);
        init();
    }

    public TopHoveringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (recyclerView == null) {
            //第一个子view一定要是RecyclerView
            View child0 = getChildAt(0);

            if (child0 instanceof RecyclerView)
                recyclerView = (RecyclerView) child0;
            else
                throw new IllegalStateException("TopHoveringLayout's child must be RecyclerView");
        }

        // Added after the RecyclerView, so FrameLayout draws the container on top of the list.
        if (container == null) {
            container = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
            addView(container);
        }

        // Runs on every measure; hookScrollListener returns early once its own listener is
        // installed.
        hookScrollListener(recyclerView);

        // Outside edit mode the layout must have exactly two children: the list and the container.
        if (getChildCount() != 2
                && !isInEditMode()) {
            throw new IllegalStateException("TopHoveringLayout can host max two direct child");
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void hookScrollListener(RecyclerView recyclerView) {
        // Reads the listener currently set on the RecyclerView through ReflectUtil by field name,
        // so it can be checked against ours and then forwarded to.
        RecyclerView.OnScrollListener listener = (RecyclerView.OnScrollListener) ReflectUtil.getFieldValue(recyclerView, "mScrollListener");

        if (scrollListener != null && listener == scrollListener) {//已经Hook过
            return;
        }

        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateHover(recyclerView);
            }
        };
        recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (listener != null) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                    listener.onScrolled(recyclerView, dx, dy);
                }

                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition == firstVisiblePosition) { //没有滚动
                    return;
                }
                firstVisiblePosition = firstVisibleItemPosition;

                updateHoverVisibility(recyclerView, firstVisibleItemPosition);
            }
        };
        // setOnScrollListener replaces the single listener, which is why the previous one is
        // wrapped and called from the new one.
        recyclerView.setOnScrollListener(scrollListener);

    }

    /**
     * 当recyclerview数据变化的时候调用
     */
    final void updateHover(RecyclerView recyclerView) {
        // When the position is known, the copy is rebuilt so it shows the changed data. Otherwise
        // the check reruns after 100 ms against the current first visible item.
        if (hoverPosition != -1) {
            container.removeAllViews();
            addHoverView(recyclerView, hoverPosition);
        } else { //尚无hover位置，稍后按当前第一个可见项重新判断
            postDelayed(() -> {
                int firstVisibleItemPosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                updateHoverVisibility(this.recyclerView, firstVisibleItemPosition);
            }, 100);
        }
    }

    final void updateHoverVisibility(RecyclerView recyclerView, int firstVisibleItemPosition) {
        // A hover position is chosen only when the list's top child carries TOP_HOVER and the
        // container is empty. The current first visible position is taken as that item's position.
        if (hoverPosition == -1
                && recyclerView.getChildCount() > 0
                && TOP_HOVER.equals(recyclerView.getChildAt(0).getTag())
                && container.getChildCount() == 0) {    //确定有hover位置
            hoverPosition = firstVisibleItemPosition;
            addHoverView(recyclerView, firstVisibleItemPosition);
        }

        // With hoverPosition 3, a first visible position of 5 shows the copy and 2 hides it. While
        // hoverPosition is -1 every position passes, so the empty container stays visible.
        if (firstVisibleItemPosition >= hoverPosition) {
            container.setVisibility(VISIBLE);
        } else {
            container.setVisibility(GONE);
        }
    }

    private void addHoverView(RecyclerView recyclerView, int firstVisibleItemPosition) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(firstVisibleItemPosition >= adapter.getItemCount()){
            return;
        }
        // Creates and binds a separate holder from the adapter, so the pinned view is a copy
        // rather than the list's own child.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(firstVisibleItemPosition));
        adapter.onBindViewHolder(holder, firstVisibleItemPosition);
        container.addView(holder.itemView);
        hoverPosition = firstVisibleItemPosition;
    }

}
