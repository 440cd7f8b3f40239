/*
 * Wraps a Runnable with an id drawn from MercuryCore at construction. submit and retry both go
 * back through MercuryCore, so a task is scheduled only through the core.
 */
package com.alibaba.android.mercury.task;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.core.MercuryCore;

import java.util.concurrent.Future;

public class MercuryTask {

	private int id;
	private Runnable task;

	public MercuryTask() {
		// Every instance takes a fresh id, including the copies that a replay creates.
		this.id = MercuryCore.getInstance().generateTaskId();
	}

	public MercuryTask(Runnable task) {
		this();

		setTask(task);
	}

	public int getId() {
		return id;
	}

	public Runnable getTask() {
		return task;
	}

	public void retry() {
		MercuryCore.getInstance().retryTask(id);
	}

	/**
	 * Rejects null with a HandlerException, so a constructed task with a set body always has a
	 * runnable.
	 */
	public void setTask(Runnable task) {
		if (task == null) {
			throw new HandlerException("Task can not be null!");
		}

		this.task = task;
	}

	/**
	 * 提交任务
	 */
	public Future<?> submit() {
		return MercuryCore.getInstance().submitTask(this);
	}
}
