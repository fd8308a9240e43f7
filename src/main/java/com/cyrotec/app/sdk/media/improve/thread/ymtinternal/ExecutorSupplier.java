package com.cyrotec.app.sdk.media.improve.thread.ymtinternal;

import com.cyrotec.app.sdk.media.improve.thread.IExecutor;
import com.cyrotec.app.tools.classmodifier.YmtThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ExecutorSupplier
 */

public class ExecutorSupplier implements IExecutor {

   /**
    * Single-thread executor for background tasks.
    */
   private final Executor backgroundExecutor;

   /**
    * Executor for handling tasks that need to be run on the main/UI thread.
    */
   private final Executor mainThreadExecutor;

   /**
    * Background tasks share one thread, so they run one at a time in submission order.
    */
   public ExecutorSupplier() {

      backgroundExecutor = Executors.newSingleThreadExecutor(new YmtThreadFactory("com/ymt360/app/sdk/media/improve/thread/ymtinternal/ExecutorSupplier"));
      mainThreadExecutor = new MainExecutor();
   }

   @Override
   public Executor forBackgroundTasks() {
      // Returns the same instance on every call, so all callers share that single background
      // thread.
      return backgroundExecutor;
   }

   @Override
   public Executor forMainThreadTasks() {
      return mainThreadExecutor;
   }
}
