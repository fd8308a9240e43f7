/*
 * Reads every value from the application context's resources at each call, without caching the
 * metrics.
 */
package com.cyrotec.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * Screen size and unit conversions from the app's display metrics. The dimen readers give the
 * dimension of a resource id as a text size in sp, as TextView.setTextSize expects.
 */
public class DisplayUtil {

    private static Resources res() {
        return BaseYMTApp.getContext().getResources();
    }

    private static DisplayMetrics metrics() {
        return res().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    /**
     * Rounds to the nearest pixel for positive values: 10dp at density 2.75 is 27.5, plus 0.5
     * gives 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Same rounding, but with scaledDensity, which includes the user's font scale.
     */
    public static int pxToSp(float px) {
        return (int) (px / metrics().scaledDensity + 0.5f);
    }

    /**
     * No rounding: a 42px dimension at scaledDensity 3 gives 14.0, which setTextSize reads as sp.
     */
    public static float dimenToSp(int dimenId) {
        return res().getDimension(dimenId) / metrics().scaledDensity;
    }

    public static float dimenToTextSize(int dimenId) {
        return dimenToSp(dimenId);
    }

    public static float getDimen(int dimenId) {
        return dimenToSp(dimenId);
    }

    public static float getTextSize(int dimenId) {
        return dimenToSp(dimenId);
    }

    /**
     * Unlike the readers above, gives whole pixels, rounded by the resource system.
     */
    public static int getDimensionPixelSize(int dimenId) {
        return res().getDimensionPixelSize(dimenId);
    }
}
