/*
 * Hands out three process-wide executors, each a cached pool that creates daemon threads on demand
 * and reuses idle ones. Because the pools are kept apart, a task on one pool can block on work
 * queued on another without waiting for a free thread in its own pool.
 */
package app.request;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Three separate cached pools of daemon threads, so work waiting on one pool never starves another.
 */
public enum AppExecutors {
    INSTANCE;

    private final Executor worker = newPool("app-worker");
    private final Executor defaultExecutor = newPool("app-http");
    private final Executor executor = newPool("app-executor");

    private static Executor newPool(String name) {
        // Each pool has its own counter, so threads are named app-worker-1, app-worker-2 and so
        // on.
        AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs task listeners. */
    public Executor worker() {
        return worker;
    }

    /** Runs the HTTP calls (ClientConfig's default). */
    public Executor defaultExecutor() {
        return defaultExecutor;
    }

    /** Runs the analytics init, which blocks on tasks of the other two pools. */
    public Executor getExecutor() {
        return executor;
    }
}
