/*
 * Holds tasks grouped by queue key and delivers their outcomes strictly in enqueue order. A
 * finished task's callback waits until every task ahead of it in the same queue has succeeded or
 * failed. Callers enqueue a HeavyTask, then report its outcome through invokeHeavyTaskSuccess or
 * invokeHeavyTaskFail. Each report flags the task and drains its queue from the head. Every read
 * or write of taskMap happens under one lock on a lazily created singleton, and an emptied queue
 * is dropped from the map.
 */
package com.taobao.message.kit.task;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 重型队列任务
 * 按队列缓存任务，任务结果按入队顺序回调
 * 队首任务未完成时，后续已完成任务的回调需等待
 */
@SuppressWarnings({"unused", "deprecation"})
public class QueueHeavyTaskManager {
    // Volatile so the double-checked locking in getInstance never hands another thread a partly
    // published reference.
    public static volatile QueueHeavyTaskManager mInstance = null;
    public static String TAG = "@QueueHeavyTaskManager";
    // Only gates the debug log of succeeded tasks in processQueue.
    public static boolean UPDEV = true;

    // Maps a queue key to that queue's tasks, keyed by task key and kept in insertion order.
    class HeavyTaskMap extends HashMap<String, LinkedHashMap<String, HeavyTask>> {
    }

    private HeavyTaskMap taskMap = new HeavyTaskMap();
    private Object lock = new Object();

    private QueueHeavyTaskManager() {
    }

    public static QueueHeavyTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (QueueHeavyTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new QueueHeavyTaskManager();
                    mInstance.init();
                }
            }
        }
        return mInstance;
    }

    public void init() {
    }

    public static abstract class HeavyTask {
        /**
         * These flags are written only under lock. processQueue checks taskSuccessed before
         * taskFail, so a task with both flags set is delivered as a success.
         */
        public boolean taskSuccessed = false;
        public boolean taskHandled = false;
        public boolean taskFail = false;
        public String queueKey = null;
        public String taskKey = null;
        public Object[] result = null;

        public HeavyTask(String queueKey, String taskKey) {
            this.queueKey = queueKey;
            this.taskKey = taskKey;
        }

        /**
         * Receives the array given to invokeHeavyTaskSuccess, which may be null.
         */
        public abstract void postJobSucceed(String taskKey, Object[] result);

        public abstract void postJobFail(String taskKey);
    }

    @MainThread
    public void enqueueHeavyTask(HeavyTask t) {
        synchronized (lock) {
            LinkedHashMap<String, HeavyTask> queue = getOrCreateQueue(t.queueKey);
            // Reusing a taskKey replaces the stored task but keeps the old position. For example,
            // with A,B queued, putting a new B still leaves B second.
            queue.put(t.taskKey, t);
        }
    }

    @NonNull
    private LinkedHashMap<String, HeavyTask> getOrCreateQueue(String key) {
        LinkedHashMap<String, HeavyTask> queue = taskMap.get(key);
        if (queue == null) {
            queue = new LinkedHashMap<String, HeavyTask>();
            taskMap.put(key, queue);
        }
        return queue;
    }

    /**
     *
     * 直接销毁相关任务 可用来处理超时任务
     */
    @WorkerThread
    @SuppressWarnings({"PointlessNullCheck", "ConstantConditions"})
    private void removeTask(String queueKey, String taskKey) {
        synchronized (lock) {
            LinkedHashMap<String, HeavyTask> queue = taskMap.get(queueKey);
            if (queue != null) {
                queue.remove(taskKey);
            }
            // Removing an empty queue keeps taskMap from growing with dead queue keys.
            if (queue != null && queue.size() == 0) {
                taskMap.remove(queueKey);
            }
        }
    }

    @WorkerThread
    public void invokeHeavyTaskSuccess(String queueKey, String taskKey, Object[] result) {
        synchronized (lock) {
            LinkedHashMap<String, HeavyTask> queue = taskMap.get(queueKey);
            if (queue != null) {
                HeavyTask heavyTask = queue.get(taskKey);
                // An unknown or already delivered taskKey is ignored, but the queue is still
                // drained.
                if (heavyTask != null) {
                    heavyTask.taskSuccessed = true;
                    heavyTask.result = result;
                }
                // processQueue takes the same lock again. Java monitors are reentrant, so this
                // does not deadlock.
                processQueue(queueKey);
            }
        }
    }

    @WorkerThread
    public void invokeHeavyTaskFail(String queueKey, String taskKey) {
        synchronized (lock) {
            LinkedHashMap<String, HeavyTask> queue = taskMap.get(queueKey);
            if (queue != null) {
                HeavyTask heavyTask = queue.get(taskKey);
                if (heavyTask != null) {
                    heavyTask.taskFail = true;
                }
                processQueue(queueKey);
            }
        }
    }

    @WorkerThread
    @SuppressWarnings({"PointlessNullCheck", "ConstantConditions"})
    private void processQueue(String queueKey) {
        synchronized (lock) {
            LinkedHashMap<String, HeavyTask> queue = taskMap.get(queueKey);
            if (queue != null) {
                Iterator<Map.Entry<String, HeavyTask>> iterator = queue.entrySet().iterator();
                // Worked example: queue A,B,C, and B reports success. A is still pending at the
                // head, so the loop breaks and nothing is delivered. When A later succeeds, A is
                // delivered, then B, and C stops the loop.
                while (iterator.hasNext()) {
                    Map.Entry<String, HeavyTask> next = iterator.next();
                    HeavyTask t = next.getValue();
                    if (t == null) {
                        continue;
                    }
                    if (UPDEV && t.taskSuccessed) {
                        Log.d(TAG, "postJob queueKey >> " + t.queueKey + ", taskKey >> " + t.taskKey);
                    }
                    if (t.taskSuccessed) {
                        t.taskHandled = true;
                        // Callbacks run on the calling thread while lock is held, and the entry is
                        // removed before the callback runs.
                        iterator.remove();
                        t.postJobSucceed(t.taskKey, t.result);
                        // The loop restarts from the head after each callback. A callback may
                        // enqueue into or report on this same queue, since it runs under the
                        // reentrant lock, and an old iterator would then throw
                        // ConcurrentModificationException.
                        iterator = queue.entrySet().iterator();
                    } else if (t.taskFail) {
                        t.taskHandled = true;
                        iterator.remove();
                        t.postJobFail(t.taskKey);
                        iterator = queue.entrySet().iterator();
                    } else {
                        // The first unfinished task blocks every task behind it, keeping delivery
                        // in enqueue order.
                        break;
                    }
                }
                // The queue can be emptied here by delivery, so it is dropped just as in
                // removeTask.
                if (queue != null && queue.size() == 0) {
                    taskMap.remove(queueKey);
                }
            }
        }
    }
}
