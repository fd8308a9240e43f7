/*
 * Single entry point for the chat core, handing out the conversation and message operations as
 * interfaces backed by the YmtConversionHandle and YmtMessageHandle singletons.
 */
package com.cyrotec.app.sdk.chat.core;

import com.cyrotec.app.sdk.chat.core.interfaces.IConversionHandle;
import com.cyrotec.app.sdk.chat.core.interfaces.IMessageHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.impl.YmtConversionHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.impl.YmtMessageHandle;

/**
 * ymtchat core总入口
 * 会话+消息
 */
public class YmtChatCoreManager {

    /**
     * Declared volatile so the double-checked locking in getInstance makes a fully built instance
     * visible to other threads.
     */
    private static volatile YmtChatCoreManager INSTANCE;

    public static YmtChatCoreManager getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtChatCoreManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtChatCoreManager();
                }
            }
        }
        return INSTANCE;
    }

    public IConversionHandle getConversionHandle() {
        return YmtConversionHandle.getInstance();
    }

    public IMessageHandle getMessageHandle() {
        return YmtMessageHandle.getInstance();
    }
}
