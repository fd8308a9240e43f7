package com.cyrotec.app.manager;

import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

/**
 * A named background task; run() reports it to ThreadMonitor and then calls runTask().
 */
public abstract class YmtTask implements Runnable {
    private final String name;

    public YmtTask(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        ThreadMonitor.preRunAction(name, "task");
        runTask();
    }

    protected abstract void runTask();
}
