/*
 * A single shared helper that changes a view's margins at run time, either all four at once or one
 * side while the other three are kept. Each method acts only when the view's layout params are
 * MarginLayoutParams; otherwise, including when the view has no params, it does nothing. After
 * editing the params in place it calls requestLayout so the new margins take effect.
 */
package com.cyrotec.app.plugin.common.manager;

import android.view.View;
import android.view.ViewGroup;

/**
 * 动态设置边界工具类
 */

public class LayoutManagerUtil {

    public void setMargins(View view, int l, int t, int r, int b) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    public void setMarginLeft(View view, int marginLeft) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Reads back the current top, right and bottom margins so only the left one changes;
            // the values are pixels, as setMargins expects.
            marginParams.setMargins(marginLeft, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
            view.requestLayout();
        }
    }

    public void setMarginRight(View view, int marginRight) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginRight, marginParams.bottomMargin);
            view.requestLayout();
        }
    }

    public void setMarginTop(View view, int marginTop) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.setMargins(marginParams.leftMargin, marginTop, marginParams.rightMargin, marginParams.bottomMargin);
            view.requestLayout();
        }
    }

    public void setMarginBottom(View view, int marginBottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginBottom);
            view.requestLayout();
        }
    }

    /**
     * The holder class is initialized once, on the first getSingleton call, which creates the only
     * instance; the private constructor prevents other instances from being created.
     */
    private static class SingleHolder {
        private final static LayoutManagerUtil instance = new LayoutManagerUtil();
    }

    public static LayoutManagerUtil getSingleton() {
        return SingleHolder.instance;
    }

    private LayoutManagerUtil() {
    }
}
