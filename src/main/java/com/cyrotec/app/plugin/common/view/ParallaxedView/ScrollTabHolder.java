/*
 * Callbacks linking page lists and the parallax container: lists report scrolls and stops, and the
 * container pushes back header height and scroll offset.
 */
package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem);

    void setParallaxHeaderHeight(int height);

    void onScrollStop(AbsListView view, int firstVisibleItem);

    void setScrollTabHolder(ScrollTabHolder scrollTabHolder);
}
