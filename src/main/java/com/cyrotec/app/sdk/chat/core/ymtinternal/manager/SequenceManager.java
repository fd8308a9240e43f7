/*
 * Hands out increasing message sequence numbers as strings and saves each one to preferences, so
 * numbering resumes from the stored value after the counter is reset.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.manager;

import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceManager {
    private volatile AtomicLong sequence = new AtomicLong(0);
    private YmtBaseChatSdkHolder mHolder = YmtBaseChatSdkHolder.getInstance();
    private static volatile SequenceManager INSTANCE = null;

    private SequenceManager() {
    }

    public static SequenceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SequenceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SequenceManager();
                }
            }
        }
        return INSTANCE;
    }

    /*设置本地保存的sequence值*/
    public void getAndSet(long value) {
        sequence.getAndSet(value);
    }

    /**
     * Synchronized so that loading, incrementing and saving happen together. Example: a counter of
     * 0 with 41 stored loads 41, then returns "42" and saves 42.
     */
    public synchronized String generateSequence() {
        if (sequence.get() == 0) {
            sequence.getAndSet(mHolder.getPreferencesProvider().getMessageSequence());
        }
        long next = sequence.addAndGet(1);
        mHolder.getPreferencesProvider().setMessageSequence(next);
        return String.valueOf(next);
    }
}
