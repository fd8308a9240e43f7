/*
 * A GridLayoutManager that measures every item itself, so a RecyclerView inside a vertically
 * scrolling parent can size to its content. onMeasure runs each adapter position through
 * measureChild. measureChild takes a view from the recycler, measures it, writes its size plus
 * margins into the shared childSize array and recycles it. onMeasure adds up the extent of the
 * first item in each row or column and takes the cross size from item 0. An EXACTLY parent spec
 * overrides the computed size.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 可嵌套于可垂直滑动的viewgroup中的自定义GridLayoutManager
 */

public class YMTGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch array reused for each item: [0] is width and [1] is height, both including margins.
     * If an item fails to measure, the previous item's values remain.
     */
    private int[] childSize = new int[2];

    public YMTGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public YMTGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // 计算所有 itemView 的宽和高
        int width = 0;
        int height = 0;
        int itemCount = getItemCount();
        int spanCount = getSpanCount();
        // Vertical example: 5 items and spanCount 3 put items 0 and 3 first in their rows. Height
        // is then the sum of those two items' heights, and width is item 0's width. Horizontal
        // grids do the same with widths per column.
        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED), childSize);
            if(getOrientation()==GridLayoutManager.HORIZONTAL){
                width = i%spanCount==0 ?  width + childSize[0] : width;
                height = i==0 ? childSize[1] : height;
            }else {
                // 纵向
                height = i%spanCount==0 ?  height + childSize[1] : height;
                width = i==0 ? childSize[0] : width;
            }

        }

        // Only EXACTLY replaces the computed value. AT_MOST and UNSPECIFIED keep the content size,
        // and the fall-through between the cases has no effect.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        //保存测量结果
        setMeasuredDimension(width, height);

    }
    /**
     * 测量 itemView
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] mMeasuredDimension) {
        // Positions at or beyond the item count are skipped. The view is recycled right after it
        // is measured, and any exception is logged rather than thrown.
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The child specs subtract this manager's padding and honour the item's layout
                    // width and height.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec, getPaddingLeft() + getPaddingRight(),
                            p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(
                            heightSpec, getPaddingTop() + getPaddingBottom(),
                            p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    mMeasuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    mMeasuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }

            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }

        }
    }
}
