/*
 * Listens to a list's scrolling and shifts the registered header's content by part of the distance
 * the list has scrolled, so the header seems to move slower. Every scroll callback is then passed
 * on to the listener set through setOnScrollListener. The helper must be set as the list's scroll
 * listener for any of this to happen.
 */
package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scrolls the content of a list's parallaxed header slower than the list, as the list scrolls.
 */
public class ParallaxListViewHelper implements AbsListView.OnScrollListener {
    /**
     * Scrolled distance divided by this is how far the header content visibly moves.
     */
    private static final float PARALLAX_FACTOR = 1.9f;

    private final ListView listView;
    private View header;
    private AbsListView.OnScrollListener scrollListener;

    public ParallaxListViewHelper(Context context, AttributeSet attrs, ListView listView) {
        this.listView = listView;
    }

    /**
     * Also hears the list's scrolling.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void addParallaxedHeaderView(View header) {
        this.header = header;
    }

    public void addParallaxedHeaderView(View header, Object data, boolean isSelectable) {
        addParallaxedHeaderView(header);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Works only while the first row is on screen; later scrolls leave the last translation as
        // it was.
        if (header != null && firstVisibleItem == 0 && listView.getChildCount() > 0) {
            // A header that is a non-empty ViewGroup has its first child moved; any other header
            // moves itself.
            View content = header instanceof ViewGroup && ((ViewGroup) header).getChildCount() > 0
                    ? ((ViewGroup) header).getChildAt(0) : header;
            // How far the top row has gone above the list's top edge, as a positive number.
            float scrolled = -listView.getChildAt(0).getTop();
            // For example, scrolled 190 gives a translation of 190 - 100 = 90, so the content
            // moves up only 100 pixels while the row moves 190.
            content.setTranslationY(scrolled - scrolled / PARALLAX_FACTOR);
        }
        // Forwarded after the header has moved, whether or not it moved.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
