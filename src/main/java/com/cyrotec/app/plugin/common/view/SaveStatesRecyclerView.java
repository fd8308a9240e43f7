/*
 * Keeps the layout state of a staggered grid list when the view leaves the window, so the scroll
 * position can be put back later. The state is captured only for YMTStaggeredGridLayoutManager and
 * is applied only when restoreSaveStateIfPossible is called.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.YMTStaggeredGridLayoutManager;

/**
 * Feature:   列表恢复最后Item位置
 */

public class SaveStatesRecyclerView extends RecyclerView {
    @Nullable
    private Parcelable savedLayoutState;

    public SaveStatesRecyclerView(Context context) {
        super(context);
    }

    public SaveStatesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveStatesRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(5474);
        LayoutManager lm = this.getLayoutManager();
        if (lm instanceof YMTStaggeredGridLayoutManager) {
            // Each detach replaces any state saved earlier.
            savedLayoutState = lm.onSaveInstanceState();
        }
        super.onDetachedFromWindow();
        AppMethodBeat.o(5474);
    }

    /**
     * Does nothing if no state was saved or the current layout manager is another type; the saved
     * state is kept afterwards, so later calls apply it again.
     */
    public void restoreSaveStateIfPossible() {
        AppMethodBeat.i(5475);
        if (savedLayoutState != null) {
            LayoutManager lm = this.getLayoutManager();
            if (lm instanceof YMTStaggeredGridLayoutManager) {
                if (savedLayoutState != null)
                    lm.onRestoreInstanceState(savedLayoutState);
            }
        }
        AppMethodBeat.o(5475);
    }
}
