package com.cyrotec.app.plugin.common.view.widget;

import android.view.View;

/**
 * Scrolling of a header above pages whose lists scroll.
 */
public class HeaderScrollHelper {

    /**
     * A page that tells which of its views scrolls.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
