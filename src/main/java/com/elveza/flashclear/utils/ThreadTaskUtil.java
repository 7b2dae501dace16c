/*
 * Runs background work on one shared cached thread pool. Each pool thread is renamed to the task
 * name while that task runs.
 */
package com.elveza.flashclear.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务，共用一个缓存线程池
 */
public class ThreadTaskUtil {

    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    /**
     * @param taskName 任务名，运行时作为线程名，便于排查
     */
    public static void executeNormalTask(final String taskName, final Runnable task) {
        CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // The name is not restored when the task ends, so a reused pool thread keeps it
                // until the next task renames it.
                Thread.currentThread().setName(taskName);
                task.run();
            }
        });
    }
}
