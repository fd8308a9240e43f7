package com.cyrotec.app.log.locallog;

import com.tencent.mmkv.MMKV;

/**
 * The local log's bookkeeping store (upload counters and offsets per log file).
 */
public class LocalLogManager {
    private static final LocalLogManager INSTANCE = new LocalLogManager();
    private MMKV storage;

    public static LocalLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized MMKV getStorage() {
        if (storage == null) {
            storage = MMKV.mmkvWithID("local_log", MMKV.SINGLE_PROCESS_MODE, null);
        }
        return storage;
    }
}
