/*
 * A ScrollView that passes every scroll change to an optional listener. It returns zero from
 * computeScrollDeltaToGetChildRectOnScreen, so it does not jump to bring a focused or resized
 * child rect on screen.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 定制的ScrollView:禁止滚动时childView变化 同时添加滚动监听
 *
 */

public class NoScroll2GetChildChangeScrollView extends ScrollView {


    public interface OnScrollChanged {
        /**
         * Receives the new horizontal and vertical offsets followed by the old ones.
         */
        void onScrollChanged(int l, int t, int ol, int ot);
    }

    public NoScroll2GetChildChangeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScroll2GetChildChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScroll2GetChildChangeScrollView(Context context) {
        super(context);
    }

    @Nullable
    OnScrollChanged listener;

    public void setOnScrollChangedListener(OnScrollChanged listener) {
        this.listener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        // The listener is called after the superclass update, so it sees the new position.
        if (listener != null) listener.onScrollChanged(l, t, ol, ot);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta stops the automatic scroll that ScrollView would otherwise apply when a
        // child asks to be shown.
        return 0;
    }
}
