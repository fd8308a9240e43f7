/*
 * Singleton registry with the same getters as YmtChatDbManager: each forwards to the
 * implementation's getInstance, so both classes return whatever those getInstance methods return.
 * The holder keeps no DAO fields, so it adds no state of its own.
 */
package com.cyrotec.app.sdk.chat.dao.ymtinternal;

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

/**
 * Description: <br/>
 * YmtDao的单例仓库，用以持有全局单例IXXXDao
 */

public class YmtChatDbHolder {
    /**
     * Read without a lock in getInstance, so volatile is needed for other threads to see a fully
     * built holder.
     */
    private static volatile YmtChatDbHolder INSTANCE;

    public static YmtChatDbHolder getInstance() {
        // Checked twice: cheaply first, then again under the class lock, so two racing first
        // callers create only one holder.
        if (INSTANCE == null) {
            synchronized (YmtChatDbHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtChatDbHolder();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public, so code can also construct its own holder; its getters return the same DAOs as the
     * shared instance because they read no holder state.
     */
    public YmtChatDbHolder() {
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

    /**
     * Returns the system tips DAO from the same source as YmtChatDbManager.getSysTipsDao.
     */
    public ISysTipsDao getSysTipsDap() {
        return YmtSysTipsImpl.getInstance();
    }

    public ISearchDao getSearchDao() {
        return YmtSearchDaoImpl.getInstance();
    }

}
