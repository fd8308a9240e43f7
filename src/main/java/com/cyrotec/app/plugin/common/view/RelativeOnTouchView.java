/*
 * A LinearLayout that feeds every touch event it dispatches to an optional GestureDetector before
 * normal dispatch. The listener therefore sees the whole gesture even when a child consumes the
 * touches. The constructors make the view focusable, clickable and long-clickable so it can take
 * part in touch handling.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RelativeOnTouchView extends LinearLayout {
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;

    public RelativeOnTouchView(Context context) {
        super(context);
        setupTouch();
    }

    public RelativeOnTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouch();
    }

    private void setupTouch() {
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so gesture detection never stops normal
        // dispatch; with no listener set, no detection runs.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener){
        gestureListener = listener;
        // Each call builds a new detector bound to the given listener, replacing any earlier one.
        gestureDetector = new GestureDetector(getContext(),listener);
    }
}
