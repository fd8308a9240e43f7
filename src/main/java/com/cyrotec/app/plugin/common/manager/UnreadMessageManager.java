package com.cyrotec.app.plugin.common.manager;

import android.content.Context;

import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ImplFactory;

/**
 * Unread counts: chat messages (the chat conversations) and system notices (the polling messages).
 */
public class UnreadMessageManager {
    private static final UnreadMessageManager instance = new UnreadMessageManager();

    private int chatMsgUnread;
    private int sysMsgUnread;

    public static UnreadMessageManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        updateUnread();
    }

    /**
     * Counts again from the stores.
     */
    public void updateUnread() {
        try {
            chatMsgUnread = YmtChatDbManager.getInstance().getConversionDao().queryUnreadCntByType(0);
            IPollingMsgDao pollingMsgDao = ImplFactory.getImpl(IPollingMsgDao.class);
            sysMsgUnread = pollingMsgDao == null ? 0 : pollingMsgDao.getUnreadCount();
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    public int getChatMsgUnread() {
        return chatMsgUnread;
    }

    public int getAllUnread() {
        return chatMsgUnread + sysMsgUnread;
    }
}
