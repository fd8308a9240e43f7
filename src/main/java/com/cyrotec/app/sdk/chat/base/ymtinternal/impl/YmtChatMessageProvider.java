/*
 * Answers the chat SDK's user-card message count query from a SubPollingMsgDao that is created on
 * first use and reused afterwards.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.plugin.common.dao.SubPollingMsgDao;
import com.cyrotec.app.sdk.chat.base.proxy.IMessageProvider;

public class YmtChatMessageProvider implements IMessageProvider {

    private SubPollingMsgDao mSubPollingMsgDao;

    /**
     * Lazy creation means no DAO is built until the first query.
     */
    private SubPollingMsgDao getSubPollingMsgDao() {
        if (mSubPollingMsgDao == null) {
            mSubPollingMsgDao = new SubPollingMsgDao();
        }
        return mSubPollingMsgDao;
    }

    @Override
    public int queryUserCardMessageNum() {
        return getSubPollingMsgDao().queryUserCardMessageNum();
    }
}
