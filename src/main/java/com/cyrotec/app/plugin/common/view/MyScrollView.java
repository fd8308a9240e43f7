/*
 * Horizontal scroll view that passes the new horizontal scroll offset to an optional listener each
 * time the scroll position changes.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {


    private int scrollX;
    /**
     * Null means no one is notified. setOnScrollListener replaces any earlier listener, and null
     * stops notifications.
     */
    @Nullable
    private OnScrollListener scrollListener;

    public interface OnScrollListener {

        void onScroll(int scrollX);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stores the latest offset read from getScrollX, which is then passed to the listener.
        scrollX = getScrollX();
        if (scrollListener != null) {
            scrollListener.onScroll(scrollX);
        }
    }

}
