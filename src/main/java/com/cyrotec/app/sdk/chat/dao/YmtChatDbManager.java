/*
 * Lazily creates one process-wide manager that hands out the chat storage DAOs through their
 * interfaces, so callers depend on IConversionDao, IMessageDao and the rest, not on the
 * implementation classes. Each getter forwards to that implementation's own getInstance, so the
 * manager holds no DAO state itself and can be asked repeatedly.
 */
package com.cyrotec.app.sdk.chat.dao;

import com.cyrotec.app.sdk.chat.dao.interfaces.IConversionDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.IFriendDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.IMessageDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.ISearchDao;
import com.cyrotec.app.sdk.chat.dao.interfaces.ISysTipsDao;
import com.cyrotec.app.sdk.chat.dao.ymtinternal.impl.YmtConversionDaoImpl;
import com.cyrotec.app.sdk.chat.dao.ymtinternal.impl.YmtFriendDaoImpl;
import com.cyrotec.app.sdk.chat.dao.ymtinternal.impl.YmtMessageImpl;
import com.cyrotec.app.sdk.chat.dao.ymtinternal.impl.YmtSearchDaoImpl;
import com.cyrotec.app.sdk.chat.dao.ymtinternal.impl.YmtSysTipsImpl;

public class YmtChatDbManager {
    /**
     * volatile lets other threads see a fully constructed manager once the unlocked first check in
     * getInstance reads a non-null reference.
     */
    private static volatile YmtChatDbManager INSTANCE;

    public static YmtChatDbManager getInstance() {
        // The outer check avoids locking after creation; the inner check under the class lock
        // stops two threads that both saw null from each creating a manager.
        if (INSTANCE == null) {
            synchronized (YmtChatDbManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtChatDbManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private YmtChatDbManager() {
    }

    public IConversionDao getConversionDao() {
        return YmtConversionDaoImpl.getInstance();
    }

    public IMessageDao getMessageDao() {
        return YmtMessageImpl.getInstance();
    }

    public IFriendDao getFriendDao() {
        return YmtFriendDaoImpl.getInstance();
    }

    public ISysTipsDao getSysTipsDao() {
        return YmtSysTipsImpl.getInstance();
    }

    public ISearchDao getSearchDao() {
        return YmtSearchDaoImpl.getInstance();
    }

}
