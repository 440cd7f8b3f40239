/*
 * Checks that a queue of heavy tasks reports results in the order the tasks were enqueued.
 * Successes here arrive out of order, and one task's success callback enqueues a further task on
 * the same queue while delivery is still under way.
 */
package com.taobao.message.kit.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueueHeavyTaskManagerTest {

    @Test
    public void aTaskEnqueuedFromACallbackKeepsTheQueueDeliveringInOrder() {
        final QueueHeavyTaskManager manager = QueueHeavyTaskManager.getInstance();
        final List<String> delivered = new ArrayList<>();
        manager.enqueueHeavyTask(new Task("q", "a", delivered) {
            @Override
            public void postJobSucceed(String taskKey, Object[] result) {
                super.postJobSucceed(taskKey, result);
                // Enqueued from inside a's callback, after b is already queued, so c must come out
                // after b.
                manager.enqueueHeavyTask(new Task("q", "c", delivered));
            }
        });
        manager.enqueueHeavyTask(new Task("q", "b", delivered));

        // Successes arrive as b, a, c. The expected a, b, c shows that b is held back until a, the
        // head of the queue, has been delivered.
        manager.invokeHeavyTaskSuccess("q", "b", null);
        manager.invokeHeavyTaskSuccess("q", "a", null);
        manager.invokeHeavyTaskSuccess("q", "c", null);

        assertEquals(Arrays.asList("a", "b", "c"), delivered);
    }

    /**
     * Adds each key it is handed to the shared list, whether the task succeeded or failed, so the
     * list shows the delivery order.
     */
    private static class Task extends QueueHeavyTaskManager.HeavyTask {
        private final List<String> delivered;

        Task(String queueKey, String taskKey, List<String> delivered) {
            super(queueKey, taskKey);
            this.delivered = delivered;
        }

        @Override
        public void postJobSucceed(String taskKey, Object[] result) {
            delivered.add(taskKey);
        }

        @Override
        public void postJobFail(String taskKey) {
            delivered.add(taskKey);
        }
    }
}
