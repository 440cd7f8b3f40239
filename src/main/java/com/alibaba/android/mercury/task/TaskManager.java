/*
 * Runs MercuryTasks on the shared GalaxyPoolExecutor and, in retry mode, keeps each task's
 * Runnable in a fixed ring so it can be replayed or dropped by id. init must run before execute,
 * replay or removeTask, because it creates both the executor and the ring. All three methods share
 * the lock on the class object, which keeps maxTaskId and the ring consistent with each other.
 */
package com.alibaba.android.mercury.task;

import com.alibaba.android.galaxy.thread.GalaxyPoolExecutor;
import com.alibaba.android.mercury.core.MercuryCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

	// 以任务id取模作为下标，缓存重试任务
	public AtomicInteger taskIdGenerator = new AtomicInteger(1);
	/**
	 * Ring buffer indexed by id % retryCapacity, so a newer id overwrites the slot of the id
	 * retryCapacity below it.
	 */
	public Runnable[] retryTasks;
	public volatile int maxTaskId = 0;
	public int retryCapacity = 10;
	public ExecutorService executor;

	public TaskManager() {
	}

	public void init(int defaultSize) {
		executor = GalaxyPoolExecutor.getInstance();

		// Capacity is at least 10: init(4) gives 10, init(16) gives 16.
		retryCapacity = defaultSize < retryCapacity ? retryCapacity : defaultSize;

		retryTasks = new Runnable[retryCapacity];
	}

	public Future<?> execute(MercuryTask mTask) {
		synchronized (TaskManager.class) {
			// Ids start at 1, so a non-positive id or a missing Runnable means an unusable task,
			// which returns null and is not run.
			if (mTask.getId() <= 0 || mTask.getTask() == null) {
				return null;
			}

			if (MercuryCore.isRetryMode()) {
				// With capacity 10, id 23 lands in slot 3, replacing whatever id 13 stored there.
				retryTasks[mTask.getId() % retryCapacity] = mTask.getTask();
			}

			// Tracks the highest id submitted; replay and removeTask accept only the window of ids
			// just below it.
			maxTaskId = mTask.getId() > maxTaskId ? mTask.getId() : maxTaskId;

			MercuryCore.logger.monitor("Excute task, id=" + mTask.getId());

			return executor.submit(mTask.getTask());
		}
	}

	public int generateTaskId() {
		// getAndAdd returns the old value, so the first id handed out is 1.
		return taskIdGenerator.getAndAdd(1);
	}
	
	/**
	 * 只有最近的 retryCapacity 个任务才能被重试
	 */
	public void replay(int taskId) {
		if (!MercuryCore.isRetryMode()) {
			return;
		}

		synchronized (TaskManager.class) {
			// With maxTaskId 25 and capacity 10, only ids 16 to 25 pass; older ids may already
			// have been overwritten in the ring.
			if ((taskId <= (maxTaskId - retryCapacity)) || taskId > maxTaskId) {
				MercuryCore.logger.monitor("Invalid task, maybe it does not exist!");
				
				return;
			}

			Runnable task = retryTasks[taskId % retryCapacity];

			if (task != null) {
				// The replay runs under a new id, and execute stores it in that id's slot. The old
				// slot is emptied first, so the same raw id cannot be replayed twice.
				MercuryTask mt = new MercuryTask(task);

				retryTasks[taskId % retryCapacity] = null;
				
				MercuryCore.logger.monitor("Retry task rawTaskId [" + taskId + "], newTaskId [" + mt.getId() + "].");
				
				this.execute(mt);
			}
		}
	}

	public void removeTask(int taskId) {
		if (!MercuryCore.isRetryMode()) {
			return;
		}

		synchronized (TaskManager.class) {
			if ((taskId <= (maxTaskId - retryCapacity)) || taskId > maxTaskId) {
				MercuryCore.logger.monitor("Invalid task, maybe it does not exist!");

				return;
			}

			// The task is forgotten for retry but was already submitted, so this does not stop it
			// from running.
			retryTasks[taskId % retryCapacity] = null;
		}
	}
}
