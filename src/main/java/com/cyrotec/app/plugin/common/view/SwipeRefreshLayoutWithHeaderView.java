package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout over a view with a scrolling header: the header's owner says when a
 * pull may refresh (when the header is fully shown).
 */
public class SwipeRefreshLayoutWithHeaderView extends SwipeRefreshLayout {
    private boolean canRefresh = true;

    public SwipeRefreshLayoutWithHeaderView(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanRefensh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    @Override
    public boolean canChildScrollUp() {
        return !canRefresh || super.canChildScrollUp();
    }
}
