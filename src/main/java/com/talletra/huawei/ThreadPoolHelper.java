/*
 * Keeps one process-wide scheduled executor with two daemon threads and hands out fixed-rate
 * schedules on it; each caller keeps the returned future to cancel its own task.
 */
package com.talletra.huawei;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** A small shared pool for repeating tasks (the analytics heartbeat). */
public class ThreadPoolHelper {
    private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads, so the pool never keeps the process alive.
            Thread thread = new Thread(r, "ThreadPoolHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPoolHelper getInstance() {
        return INSTANCE;
    }

    /** Runs the task at a fixed rate; the delay and period are in seconds. */
    public ScheduledFuture<?> schedule(Runnable task, long initialDelay, long period) {
        // At a fixed rate, a run that overruns its period delays the next run instead of
        // overlapping it, and a task that throws is not run again.
        return executor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.SECONDS);
    }
}
