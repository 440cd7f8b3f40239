/*
 * Checks that TaskRunner's shared instance runs a one-at-a-time group's queued tasks by priority
 * once the group is resumed, and hands each return value back. Three tasks are submitted low,
 * high, normal into the paused group "upload". All three must wait and none may run. After
 * resuming, the test polls while idling the main looper until three results arrive, then checks
 * the run and result order.
 */
package com.alibaba.doraemon;

import android.os.Looper;

import com.alibaba.doraemon.impl.threadpool.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The kit's task runner: a group runs its tasks one at a time, highest priority first, and hands each result back. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void aPausedGroupQueuesItsTasksAndRunsThemByPriorityOnceResumed() throws Exception {
        TaskRunner runner = TaskRunner.getInstance();
        List<String> ran = new CopyOnWriteArrayList<>();
        List<Object> results = new CopyOnWriteArrayList<>();
        // With a concurrency of 1 only one task runs at a time, so the priority order is
        // observable.
        runner.setGroupConcurrents("upload", 1);
        // The group is paused before submitting so all three tasks queue; otherwise the first one,
        // low, could start before the others arrive.
        runner.pauseGroup("upload");
        for (final Object[] t : new Object[][]{{"low", Priority.LOW}, {"high", Priority.HIGH}, {"normal", Priority.NORMAL}}) {
            Callable<String> task = () -> {
                ran.add((String) t[0]);
                return t[0] + " done";
            };
            // The callback receives a message whose obj is the task's return value, such as "high
            // done".
            runner.runTask((String) t[0], task, msg -> results.add(msg.obj), "upload", (Priority) t[1]);
        }
        assertEquals(3, runner.groupWaitingSize("upload"));
        assertEquals(0, ran.size());

        runner.resumeGroup("upload");
        // Waits up to 300 × 10 ms = 3 s, idling the main looper each round so results handed back
        // through it are delivered.
        for (int i = 0; i < 300 && results.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[high, normal, low]", ran.toString());
        assertEquals("[high done, normal done, low done]", results.toString());
        // Nothing is left waiting in the group after all three tasks have run.
        assertEquals(0, runner.groupWaitingSize("upload"));
    }
}
