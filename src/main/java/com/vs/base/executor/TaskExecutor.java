/*
 * Runs background Runnables on one shared thread pool sized from the CPU count, with a bounded
 * queue, named normal-priority threads and a handler that logs rejected tasks.
 */
package com.vs.base.executor;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static TaskExecutor instance = new TaskExecutor();

    private final ThreadPoolExecutor executor;

    private TaskExecutor() {
        // Core is CPUs+1 and max is 2×CPUs+1; extra threads start only once the 128-slot queue is
        // full and end after 1 s idle. With 4 CPUs, 5 threads run, 128 tasks wait, up to 4 more
        // threads start, and any further task is rejected.
        this.executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1, (Runtime.getRuntime().availableProcessors() * 2) + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(128), new NamedThreadFactory(), new RejectionLogger());
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final String namePrefix;
        /**
         * poolNumber belongs to each factory instance, so the prefix always carries pool number 1,
         * while threadNumber counts up from 1 across the pool's threads.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "pure-pool-" + this.poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the VM default; daemon status and priority are reset
            // because new threads inherit them from the creating thread.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    private static class RejectionLogger implements RejectedExecutionHandler {
        private RejectionLogger() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            // The task is only logged and never runs, and execute returns normally, so the caller
            // is not told it was dropped.
            Log.e("PureBrowser", "Task " + runnable.toString() + " rejected from " + threadPoolExecutor.toString());
        }
    }
}
