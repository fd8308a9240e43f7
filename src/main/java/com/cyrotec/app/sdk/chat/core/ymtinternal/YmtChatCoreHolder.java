/*
 * Gives the chat core one shared entry point for its conversation and message handles. The holder
 * keeps no state of its own: each getter returns the singleton of the matching impl class, so
 * callers can fetch either handle at any time and in any order.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal;

import com.cyrotec.app.sdk.chat.core.interfaces.IConversionHandle;
import com.cyrotec.app.sdk.chat.core.interfaces.IMessageHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.impl.YmtConversionHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.impl.YmtMessageHandle;

public class YmtChatCoreHolder {
    private volatile static YmtChatCoreHolder INSTANCE = null;

    private YmtChatCoreHolder() {
    }

    /**
     * Double-checked locking. INSTANCE is volatile, so a holder created inside the lock is fully
     * visible to threads that take the fast path and skip the lock.
     */
    public static YmtChatCoreHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtChatCoreHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtChatCoreHolder();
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
