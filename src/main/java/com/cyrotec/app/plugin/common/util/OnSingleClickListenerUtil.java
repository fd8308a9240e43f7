/*
 * Flags repeated clicks by comparing the current time with one static last-click time shared by
 * every caller. Each check also records the new time.
 */
package com.cyrotec.app.plugin.common.util;

public class OnSingleClickListenerUtil {
    private static long lastClickTime = 0;

    public OnSingleClickListenerUtil() {

    }

    public static boolean isQuickDoubleClick(int interval) {
        boolean flag = System.currentTimeMillis() - lastClickTime <= interval;
        lastClickTime = System.currentTimeMillis();
        return flag;
    }

    public static boolean isQuickDoubleClick() {
        return isQuickDoubleClick(500);
    }

}
