package com.cyrotec.app.mass.manager;

import com.cyrotec.app.application.BaseYMTApp;

public class MemoryManager {

    /**
     * The most heap the app may use, in bytes.
     */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Free bytes on the storage that holds the app's files.
     */
    public static long getAvailableStorage() {
        return BaseYMTApp.getContext().getFilesDir().getUsableSpace();
    }
}
