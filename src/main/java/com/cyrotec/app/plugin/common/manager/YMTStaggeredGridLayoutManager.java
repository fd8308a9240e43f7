/*
 * Wraps the layout and scroll-state callbacks of StaggeredGridLayoutManager so any Exception from
 * the superclass is logged and traced instead of propagating out of RecyclerView.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class YMTStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public YMTStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public YMTStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(2307);
        try {
            // A thrown exception is swallowed: it goes to the local log, its message goes to the
            // error trace, and the layout pass returns normally.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LocalLog.log(e);
            Trace.error("ymt main page waterfull onlayout error", e.getMessage());
        }
        AppMethodBeat.o(2307);
    }

    @Override
    public void onScrollStateChanged(int state) {
        AppMethodBeat.i(2308);
        try {
            // Same handling as onLayoutChildren, with its own trace message for scroll state
            // changes.
            super.onScrollStateChanged(state);
        } catch (Exception e) {
            LocalLog.log(e);
            Trace.error("ymt main page waterfull onscrollstate error", e.getMessage());
        }
        AppMethodBeat.o(2308);
    }
}
