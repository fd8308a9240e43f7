/*
 * Singleton that answers fixed key lookups for popups and broadcasts visibility changes. The
 * whitelist and cover-page checks compare against constant lists. The two notify methods post the
 * boolean state on RxEvents under the public tag constants, which subscribers use to react.
 */
package com.cyrotec.app.plugin.common.manager;

import android.text.TextUtils;

import com.cyrotec.app.rxbus.RxEvents;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PopupTaskManager {

    public static final String NOTIFY_POPUP_VISIBLE_CHANGED = "notify_popup_visible_changed";
    public static final String NOTIFY_RED_VISIBLE_CHANGED = "notify_red_visible_changed";

    private static final List<String> POPUP_WHITE_LIST = Arrays.asList("passport_follow", "edit_user_info", "edit_user_identify");
    private static final List<String> COVER_PAGE_KEYS = Collections.singletonList("NewMainPageFragmentV3");


    private static volatile PopupTaskManager instance = null;

    private PopupTaskManager() {
    }

    public static PopupTaskManager getInstance() {
        if (instance == null) {
            synchronized (PopupTaskManager.class) {
                if (instance == null) {
                    instance = new PopupTaskManager();
                }
            }
        }

        return instance;
    }
    /**
     * 弹框是否可以弹出
     */
    public boolean popupWhiteList(String key) {
        // A key outside the three fixed names, including null, returns false.
        return POPUP_WHITE_LIST.contains(key);
    }

    /**
     * 通知弹框状态改变
     */
    public void onStatChanged(boolean stat) {
        RxEvents.getInstance().post(NOTIFY_POPUP_VISIBLE_CHANGED, stat);
    }

    /**
     * 是否为覆盖页面的key
     */
    public boolean isCoverPageKey(String key) {
        // A null key fails the contains check first, so false comes back without reaching
        // TextUtils.
        return COVER_PAGE_KEYS.contains(key) && !TextUtils.isEmpty(key);
    }

    /**
     * 通知红包显示状态改变
     */
    public void onRedPacketStateChanged(boolean stat) {
        RxEvents.getInstance().post(NOTIFY_RED_VISIBLE_CHANGED, stat);
    }
}
