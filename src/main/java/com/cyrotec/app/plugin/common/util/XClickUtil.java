/*
 * Debounces taps with static state shared by every caller: a tap counts as repeated when it comes
 * within 1000 ms of the last accepted one. Both methods read and update the same lastClickTime.
 */
package com.cyrotec.app.plugin.common.util;

import android.util.Log;
import android.view.View;

public class XClickUtil {

    // 两次点击按钮之间的点击间隔不能少于1000毫秒  
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    private static int lastViewId;
    private static int lastClickCode;

    public static boolean isFastDoubleClick(int hashCode, View view) {
        Log.i("LPF","isFastDoubleClick: "+hashCode + " id:"+ view.getId());
        int viewId = view.getId();
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Only accepted taps move the window: taps at 0 and 600 ms with the same view id and code
        // give false then true, and one at 1100 ms gives false again; Math.abs also catches clock
        // jumps backwards.
        if ((Math.abs(curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) && viewId == lastViewId && hashCode == lastClickCode) {
            flag = true;
        } else {
            lastClickTime = curClickTime;
            lastViewId = viewId;
            lastClickCode = hashCode;
        }
        return flag;
    }

    /**
     * 适配于非view的点击
     */
    public static boolean isFastDoubleClick() {
        Log.i("LPF","isFastDoubleClick: "+"onItemClick");
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Ignores view id and code, so any accepted tap, including one from the view variant,
        // blocks this call for the window.
        if ((Math.abs(curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME)) {
            flag = true;
        } else {
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
