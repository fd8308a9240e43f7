/*
 * Data holder for the user-guide config: a test regex, a login reminder, guide tips, and guided
 * ids that start as an empty list.
 */
package com.cyrotec.app.mass.preload.apiEntity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

public class UserGuideConfigEntity {

    @Nullable
    public String test_regex;
    @Nullable
    public String login_reminder;
    @Nullable
    public List<UserGuideTipEntity> guide_tip;
    public List<Integer> guided_ids = new ArrayList<>();

    /**
     * True when the phone or the regex is empty, or when the whole phone matches the regex (regex
     * "1.*" matches "123"); any exception, such as a bad pattern, is logged and gives false.
     */
    public boolean isMatchTest() {
        AppMethodBeat.i(6605);
        boolean result = false;
        try {
            String phone = BaseYMTApp.getApp().getUserInfo().getPhone();
            result = TextUtils.isEmpty(phone) || TextUtils.isEmpty(test_regex)
                    || phone.matches(test_regex);
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(6605);
        return result;
    }
}
