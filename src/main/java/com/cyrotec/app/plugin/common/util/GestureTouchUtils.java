package com.cyrotec.app.plugin.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plays a finger swipe on a view as touch events.
 */
public class GestureTouchUtils {
    /**
     * Milliseconds between two move events of a smooth swipe.
     */
    public static final int HIGH = 10;

    /**
     * A swipe from (startX, startY) to (endX, endY) taking duration ms, a move every period ms.
     */
    public static void simulateScroll(final View view, final int startX, final int startY, final int endX,
                                      final int endY, int duration, int period) {
        final long downTime = SystemClock.uptimeMillis();
        dispatch(view, downTime, MotionEvent.ACTION_DOWN, startX, startY);
        final int steps = Math.max(1, duration / period);
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= steps; i++) {
            final int step = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float x = startX + (endX - startX) * step / (float) steps;
                    float y = startY + (endY - startY) * step / (float) steps;
                    dispatch(view, downTime, MotionEvent.ACTION_MOVE, x, y);
                    if (step == steps) {
                        dispatch(view, downTime, MotionEvent.ACTION_UP, x, y);
                    }
                }
            }, (long) i * period);
        }
    }

    private static void dispatch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
