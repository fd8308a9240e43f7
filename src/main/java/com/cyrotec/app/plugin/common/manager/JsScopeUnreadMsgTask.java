/*
 * On a background thread, reads the unread count from the IPollingMsgDao implementation. A count
 * of zero sends nothing; any other count is handed to the current activity's UI thread through
 * JsScopeUnreadMsgRunnable.
 */
package com.cyrotec.app.plugin.common.manager;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.manager.YmtTask;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.util.ImplFactory;

final class JsScopeUnreadMsgTask extends YmtTask{
    JsScopeUnreadMsgTask(String name) {
        super(name);
    }

    @Override
    protected void runTask() {
        int num = ImplFactory.getImpl(IPollingMsgDao.class).getUnreadCount();

        if(num == 0) return;

        final int count = num;

        BaseYMTApp.getApp().getCurrentActivity().runOnUiThread(new JsScopeUnreadMsgRunnable(this, count));

    }
}
