/*
 * Stand-in for the HMS task library: executors for task listeners.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    private TaskExecutors() {
    }

    /** Runs each command at once on the calling thread. */
    public static Executor immediate() {
        return IMMEDIATE;
    }
}
