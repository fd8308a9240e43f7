/*
 * Remembers whether the user has opened their own share, as a flag in a singleton saved under the
 * plugin preference key "has_opened_my_share". Setting the flag updates both memory and
 * preferences. Reading falls back to preferences while memory holds 0. Each method is bracketed by
 * AppMethodBeat calls with a fixed id.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 用户是否分享过自己
 */
public class UserShareManager {
    /**
     * Only this value counts as opened, and any other stored number reads as false.
     */
    public static final int HAS_OPENED_MY_SHARE = 1;
    @Nullable
    private static UserShareManager instance = null;
    private int hasOpenedFlag;

    public static UserShareManager getInstance() {

        AppMethodBeat.i(2180);
        if (instance == null) {
            instance = new UserShareManager();
        }

        UserShareManager unsafe = instance;
        AppMethodBeat.o(2180);
        return unsafe;
    }

    public void setHasOpenedMyShare(boolean has) {
        AppMethodBeat.i(2181);
        // Saved as the string "1" or "0".
        hasOpenedFlag = has ? HAS_OPENED_MY_SHARE : 0;
        YmtPluginPrefrences preferences = new YmtPluginPrefrences();
        preferences.saveString("has_opened_my_share", hasOpenedFlag + "");
        AppMethodBeat.o(2181);
    }

    public boolean hasOpenedMyShare() {
        AppMethodBeat.i(2182);
        // Only a 0 in memory triggers a read, so a false answer rereads preferences on every call.
        // A missing or non-numeric value counts as not opened. For example, "1" gives true and "2"
        // gives false.
        if (hasOpenedFlag == 0) {
            try {
                hasOpenedFlag = Integer.parseInt(new YmtPluginPrefrences().getString("has_opened_my_share"));
            } catch (Exception e) {
                LocalLog.log(e);
                hasOpenedFlag = 0;
            }
        }
        boolean result = hasOpenedFlag == HAS_OPENED_MY_SHARE;
        AppMethodBeat.o(2182);
        return result;
    }
}
