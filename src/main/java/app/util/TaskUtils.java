/*
 * Lets a thread wait for a Task with a time limit.
 */
package app.util;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * Blocks until the task completes: a TimeoutException when it does not in time, the task's own
     * exception when it failed.
     */
    public static void await(Task<?> task, long timeout, TimeUnit unit) throws Exception {
        // One latch is counted down by whichever listener fires. The immediate executor runs that
        // listener on the completing thread, so no pool is needed to wake the waiter.
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnSuccessListener(TaskExecutors.immediate(), result -> latch.countDown());
        task.addOnFailureListener(TaskExecutors.immediate(), e -> latch.countDown());
        if (!latch.await(timeout, unit)) {
            // Nothing cancels the task on timeout; it keeps running and may complete later.
            throw new TimeoutException("task not complete after " + timeout + " " + unit);
        }
        if (!task.isSuccessful()) {
            throw task.getException();
        }
    }
}
