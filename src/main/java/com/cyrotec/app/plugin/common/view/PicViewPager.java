/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the base class. It
 * logs the exception and returns false, so the gesture is not intercepted and goes on to the child
 * views.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cyrotec.app.tools.classmodifier.LocalLog;

public class PicViewPager extends ViewPager {

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return false;
    }

}
