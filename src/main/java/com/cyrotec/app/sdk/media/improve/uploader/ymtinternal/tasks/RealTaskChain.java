/*
 * Runs the task at its index and gives that task a new chain that points at the next index, so
 * each step moves the pipeline on by calling proceed; every chain shares the same list.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;

import java.util.List;

public class RealTaskChain implements ITask.Chain {

    private final List<ITask> tasks;

    private final int index;

    public RealTaskChain(List<ITask> tasks, int index) {
        this.tasks = tasks;
        this.index = index;
    }

    @Override
    public void proceed(Draft draft) {
        RealTaskChain realTaskChain = new RealTaskChain(tasks, index+1);
        ITask task = tasks.get(index);
        task.startTask(realTaskChain, draft);
    }
}
