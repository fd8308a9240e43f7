/*
 * A Button that looks pressed by shifting its content down while it is touched. initShadow runs
 * once from every constructor. It records the resting padding and installs a touch listener. That
 * listener switches between the resting padding and a pressed padding whose top grows and bottom
 * shrinks by the same offset, so the button's total height does not change.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.util.DisplayUtil;

public class ShadowButton extends Button {

    public ShadowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(5506);
        initShadow();
        AppMethodBeat.o(5506);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5507);
        initShadow();
        AppMethodBeat.o(5507);
    }

    public ShadowButton(Context context) {
        super(context);
        AppMethodBeat.i(5508);
        initShadow();
        AppMethodBeat.o(5508);
    }

    private void initShadow() {
        AppMethodBeat.i(5509);
        // The resting padding is read once, at construction, and reused for every later touch;
        // later padding changes do not update it.
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();
        // offsetY is the pixel value DisplayUtil.dpToPx gives for 1dp; if that were 3, a resting
        // top and bottom padding of 12 each would become top 15 and bottom 9 while pressed.
        final int offsetY = DisplayUtil.dpToPx(1.0F);

        final int top_buttom = top + offsetY;
        final int bottom_height = bottom - offsetY;

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppMethodBeat.i(5505);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case 0xff:
                        setPadding(left, top_buttom, right, bottom_height);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float x = event.getX();
                        final float y = event.getY();
                        // Edges count as inside and coordinates are relative to the view; dragging
                        // off the button restores the resting padding and dragging back on presses
                        // it again.
                        boolean isInButton = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();

                        if (isInButton) {
                            setPadding(left, top_buttom, right, bottom_height);
                        } else {
                            setPadding(left, top, right, bottom);
                        }
                        break;

                    // ACTION_UP, ACTION_CANCEL and every other action not matched above restore
                    // the resting padding.
                    default:
                        setPadding(left, top, right, bottom);
                        break;
                }
                AppMethodBeat.o(5505);
                // Returning false leaves the event unconsumed, so Button's own press and click
                // handling still receive it.
                return false;
            }
        });
        AppMethodBeat.o(5509);
    }
}
