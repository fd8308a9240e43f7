/*
 * Guards ViewPager touch handling: with no pages, both touch callbacks report the event unhandled
 * without calling the superclass. An IllegalArgumentException thrown by the superclass is logged
 * and becomes a false result instead of propagating. Every return path closes the AppMethodBeat
 * bracket opened at entry.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class FixAutoDragViewPager extends ViewPager {
    public FixAutoDragViewPager(Context context) {
        super(context);
    }

    public FixAutoDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(4211);
        if (getChildCount() == 0) {
            AppMethodBeat.o(4211);
            return false;
        }
        // Stays false when super.onTouchEvent throws, so a failed event reads as unconsumed.
        boolean skip=false;
        try {
            skip=super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LocalLog.log(e);
            e.printStackTrace();
            AppMethodBeat.o(4211);
            return skip;
        }
        AppMethodBeat.o(4211);
        return skip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(4212);
        if (getChildCount() == 0) {
            AppMethodBeat.o(4212);
            return false;
        }
        // Stays false on exception, so the pager does not intercept that event and it goes on to
        // the children.
        boolean skip=false;
        try {
           skip= super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LocalLog.log(e);
            e.printStackTrace();
            AppMethodBeat.o(4212);
            return skip;
        }
        AppMethodBeat.o(4212);
        return skip;
    }
}
