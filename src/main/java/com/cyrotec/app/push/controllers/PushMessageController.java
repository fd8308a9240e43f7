package com.cyrotec.app.push.controllers;

import android.text.TextUtils;

import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.util.ImplFactory;

/**
 * What the app does with a pushed message once the user opened it.
 */
public class PushMessageController {

    public static void setMessageRead(String pushMsgId) {
        if (TextUtils.isEmpty(pushMsgId)) {
            return;
        }
        ImplFactory.getImpl(IPollingMsgDao.class).setMessageRead(pushMsgId);
    }
}
