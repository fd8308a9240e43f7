/*
 * Contract for one pipeline step: a task receives the rest of the chain and calls proceed on it to
 * hand the draft on.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;

public interface ITask {

    interface Chain {
        void proceed(Draft draft);
    }

    /**
     * 开始任务
     * @param draft
     */
    void startTask(Chain chain, Draft draft);
}
