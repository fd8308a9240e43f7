/*
 * Supplies one executor for background work and one for main-thread work.
 */
package com.cyrotec.app.sdk.media.improve.thread;

import java.util.concurrent.Executor;

/**
 * ExecutorFactory
 *
 */
public interface IExecutor{
   Executor forBackgroundTasks();
   Executor forMainThreadTasks();
}
