/*
 * Runs caller tasks on one shared scheduled thread pool, with optional named groups that cap how
 * many of their tasks run at once, can be paused, and queue extra tasks by priority. runTask
 * records a TaskInfo and either submits it or queues it in its group. The pool thread runs the
 * task through TaskCallable and then posts a message to the main looper. handleMessage, on the
 * main thread, delivers the result to the caller's callback, releases the group slot and starts
 * waiting tasks. Registered ThreadMonitorTask objects are told when a task is queued, starts, ends
 * or is cancelled.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.cdk.health.base.ThreadMonitorTask;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Handler.Callback {

	/**
	 * Adapts a Runnable to a Callable that returns the fixed result given at construction.
	 * notifyThreadMonitor unwraps it so monitors see the original Runnable.
	 */
	public final static class RunnableCallable<T> implements Callable<T> {
		final Runnable task;
		final T        result;

		RunnableCallable(Runnable t, T r) {
			this.task = t;
			this.result = r;
		}

		@Override
		public final T call() {
			this.task.run();
			return result;
		}

		public final Runnable getRunnable() {
			return this.task;
		}
	}

	/**
	 * Forwards to the caller's callback, so that a Handler built on the main looper delivers the
	 * finished task's result message to it.
	 */
	final class CallbackWrapper implements Handler.Callback {
		private Handler.Callback callback;

		public CallbackWrapper(Handler.Callback callback) {
			this.callback = callback;
		}

		@Override
		public final boolean handleMessage(Message msg) {
			return this.callback.handleMessage(msg);
		}
	}

	/**
	 * Holds the scheduling state of one group. By default the limit is effectively unlimited and
	 * the group is not paused. Waiting tasks are ordered by TaskComparator, and running tasks hold
	 * their slots until handleMessage or a cancel removes them.
	 */
	final class GroupInfo {
		public int maxConcurrents = Integer.MAX_VALUE;
		public boolean paused = false;
		public Queue<TaskRunner.TaskInfo> waitingTasks = new PriorityQueue<TaskRunner.TaskInfo>(5, new TaskComparator());
		public List<TaskRunner.TaskInfo> runningTasks = new ArrayList<TaskRunner.TaskInfo>();
	}

	/**
	 * Holds the bookkeeping for one submitted task. future stays null while the task waits in a
	 * group queue, and cancelTask relies on this to tell waiting tasks from running ones. state is
	 * 1 once queued, 2 while running and 3 after it ends.
	 */
	final class TaskInfo {
		public String name;
		private String groupName;
		private TaskRunner.TaskCallable callable;
		private Handler.Callback callback;
		private Future<?> future;
		private Priority priority;
		private boolean cancelled;
		private int state;
	}

	/**
	 * Wraps the caller's callable on the pool thread. It reports start and end to the monitors,
	 * and in its finally block it posts itself to the main handler so that handleMessage can free
	 * the task's group slot.
	 */
	final class TaskCallable implements Callable<Object> {
		private Callable<?> callable;

		public TaskCallable(Callable<?> callable) {
			this.callable = callable;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public final Object call() throws Exception {
			if (this.callable == null) {
				return null;
			}
			// The entry is keyed by the caller's original callable, not by this wrapper. If no
			// entry exists, the task does not run, and no completion message is posted.
			TaskRunner.TaskInfo task = TaskRunner.this.mAllTasks.get(callable);
			if (task == null) {
				return null;
			}
			
			Object result = null;
			try {
				notifyThreadMonitor(this.callable, task.groupName, 2);
				task.state = 2;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					try {
						Trace.beginSection(task.name);
						result = this.callable.call();
					} finally {
						Trace.endSection();
					}
				} else {
					result = this.callable.call();
				}
			} catch (Throwable throwable) {
				int mode = Doraemon.getRunningMode();
				if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
					Message msg = Message.obtain();
					msg.what = TaskRunner.Message_ThreadRunner_Crash;
					msg.obj = throwable;
					mMainHandler.sendMessage(msg);
				}
			} finally {
				// This completion message has what 0, which is how handleMessage tells it apart
				// from the crash message. It is sent even after a failure, so the group slot is
				// always released.
				Message msg = Message.obtain();
				msg.obj = this;
				mMainHandler.sendMessage(msg);
				task.state = 3;
				notifyThreadMonitor(this.callable, task.groupName, 3);
			}
			return result;
		}
	}

	/**
	 * Reverses Priority's natural order, so the queue head is the task that compareTo ranks
	 * highest. A task with a null priority sorts ahead of any task that has one.
	 */
	final class TaskComparator implements Comparator<TaskRunner.TaskInfo> {
		@Override
		public final int compare(TaskInfo o1, TaskInfo o2) {
			if (o1.priority == null && o2.priority == null) {
				return 0;
			}
			if (o1.priority == null) {
				return -1;
			}
			if (o2.priority == null) {
				return 1;
			}
			return o1.priority.compareTo(o2.priority) * -1;
		}
	}

	private static TaskRunner sTaskHolder;
	private ScheduledExecutorService mThreadPool;
	/**
	 * Maps each group name to its state. Ungrouped tasks share the "NonGroup" entry.
	 */
	private LruCache<String, GroupInfo> mGroupConcurrents = new LruCache<String, GroupInfo>(1000);
	/**
	 * A copy of the group map that handleMessage iterates. Every put to or remove from
	 * mGroupConcurrents must refresh it, or new groups never get their waiting tasks started.
	 */
	private Map<String, GroupInfo> mGroupSnapshot = mGroupConcurrents.snapshot();
	/**
	 * Synchronized because pool threads read it in TaskCallable.call without holding the
	 * TaskRunner lock.
	 */
	private Map<Callable<?>, TaskInfo> mAllTasks = Collections.synchronizedMap(new HashMap<Callable<?>, TaskInfo>());
	private List<ThreadMonitorTask> mThreadMonitor = new CopyOnWriteArrayList<ThreadMonitorTask>();

	private final static int Message_ThreadRunner_Crash = 2101555;
	private Handler mMainHandler;

	protected TaskRunner() {
		// The pool gets three threads per core. For example, 4 cores give 12 threads, and a core
		// count of zero or less falls back to 2, giving 6 threads.
		int cpuCount = CPUUtil.getNumCores();
		if (cpuCount <= 0) {
			cpuCount = 2;
		}
		this.mThreadPool = Executors.newScheduledThreadPool(cpuCount * 3, new ThreadFactory() {
			private AtomicInteger threadNumber = new AtomicInteger(1);

			public final Thread newThread(Runnable r) {
				Thread trd = new Thread(r);
				try {
					trd.setName("Doraemon-Thread-" + this.threadNumber.getAndIncrement());
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				}
				return trd;
			}
		});
		// Binding this class as the callback on the main looper makes handleMessage, and with it
		// all completion handling and follow-up scheduling, run on the main thread.
		this.mMainHandler = new Handler(Looper.getMainLooper(), this);
	}

	public static synchronized TaskRunner getInstance() {
		if (sTaskHolder == null) {
			sTaskHolder = new TaskRunner();
		}
		return sTaskHolder;
	}
	
	/**
	 * Returns false for a callable that was never submitted, and also for one whose entry has
	 * already been removed after finishing or being cancelled.
	 */
	public final boolean isTaskCancelled(Callable<?> key) {
		TaskInfo task = this.mAllTasks.get(key);
		if (task != null) {
			return task.cancelled;
		}
		return false;
	}

	/**
	 * A ThreadMonitorTask passed here is registered as a monitor instead of being run, and one
	 * that is already cancelled is ignored. A null callable does nothing. Submitting the same
	 * callable twice replaces its mAllTasks entry with the newer TaskInfo.
	 */
	public final synchronized void runTask(String name, Callable<?> callable, Handler.Callback callback,
			String group, Priority priority) {
	    if (callable instanceof ThreadMonitorTask) {
	    	ThreadMonitorTask monitor = (ThreadMonitorTask) callable;
	    	if (!monitor.isCancel()) {
	    		this.mThreadMonitor.add(monitor);
	    	}
	    } else {

			if (callable != null) {
				notifyThreadMonitor(callable, group, 1);
				TaskRunner.TaskInfo task = new TaskRunner.TaskInfo();
				task.name = name;
				task.callable = new TaskRunner.TaskCallable(callable);
				task.callback = callback;
				task.groupName = group;
				task.priority = priority;
				task.cancelled = false;
				task.state = 1;
				this.mAllTasks.put(callable, task);
				// Ungrouped tasks are always submitted at once. The NonGroup limit and paused flag
				// are not checked here.
				if (TextUtils.isEmpty(task.groupName)) {
					GroupInfo nonGroupInfo = this.mGroupConcurrents.get("NonGroup");
					if (nonGroupInfo == null) {
						nonGroupInfo = new TaskRunner.GroupInfo();
						this.mGroupConcurrents.put("NonGroup", nonGroupInfo);
						this.mGroupSnapshot = this.mGroupConcurrents.snapshot();
					}
					nonGroupInfo.runningTasks.add(task);

					task.future = this.mThreadPool.submit(task.callable);
				} else {
					GroupInfo groupInfo = this.mGroupConcurrents.get(task.groupName);
					if (groupInfo == null) {
						groupInfo = new TaskRunner.GroupInfo();
						this.mGroupConcurrents.put(task.groupName, groupInfo);
						this.mGroupSnapshot = this.mGroupConcurrents.snapshot();
					}

					// For example, with a limit of 2 and two tasks already running, a third task
					// goes into the priority queue. It starts only when handleMessage or
					// resumeGroup frees a slot.
					if ((groupInfo.runningTasks.size() < groupInfo.maxConcurrents) && (!groupInfo.paused)) {
						groupInfo.runningTasks.add(task);

						task.future = this.mThreadPool.submit(task.callable);
					} else {
						groupInfo.waitingTasks.add(task);
					}
				}
			}
		}
	}

	/**
	 * Marks the task cancelled first, so handleMessage skips its callback even if Future.cancel
	 * fails. The bookkeeping is removed only when the task was still waiting or Future.cancel
	 * returned true. Otherwise the entry stays until the task's completion message arrives.
	 */
	public final synchronized void cancelTask(Callable<?> callable, boolean force) {
		TaskRunner.TaskInfo task = this.mAllTasks.get(callable);
		if (task != null) {
			this.notifyThreadMonitor(callable, task.groupName, 4);
			task.cancelled = true;

			// With force false, cancel on a task that is already running still returns true but
			// does not interrupt it. That task later finishes with no entry, and handleMessage
			// logs it as a removed task.
			if ((task.future == null) || (task.future.cancel(force))) {
				if (!TextUtils.isEmpty(task.groupName)) {
					GroupInfo groupInfo = this.mGroupConcurrents.get(task.groupName);
					if (groupInfo != null) {
						if (task.future != null)
							groupInfo.runningTasks.remove(task);
						else
							groupInfo.waitingTasks.remove(task);
					}
				} else {
					GroupInfo nonGroupInfo = this.mGroupConcurrents.get("NonGroup");
					if (nonGroupInfo != null) {
						if (task.future != null)
							nonGroupInfo.runningTasks.remove(task);
						else {
							nonGroupInfo.waitingTasks.remove(task);
						}
					}
				}
				this.mAllTasks.remove(callable);
			}
		}
	}

	/**
	 * The four schedule methods go straight to the pool. They bypass groups, priorities, monitors,
	 * callbacks and mAllTasks, so cancelTask and cancelGroup cannot reach them.
	 */
	public final Future<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return mThreadPool.schedule(command, delay, unit);
	}

	public final <V> Future<V> schedule(Callable<V> callable, long delay,
			TimeUnit unit) {
		return mThreadPool.schedule(callable, delay, unit);
	}

	public final Future<?> scheduleAtFixedRate(Runnable command,
			long initialDelay, long period, TimeUnit unit) {
		return mThreadPool.scheduleAtFixedRate(command, initialDelay, period,
				unit);
	}
	
	public final Future<?> scheduleWithFixedDelay(Runnable command,
			long initialDelay, long delay, TimeUnit unit) {
		return mThreadPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}

	/**
	 * Drops every waiting task and cancels running ones with interruption. A running task whose
	 * cancel fails keeps its slot and its mAllTasks entry. The group entry, along with its limit
	 * and paused flag, is removed only when no running task is left.
	 */
	public final synchronized void cancelGroup(String groupName, boolean force) {
		if (!TextUtils.isEmpty(groupName)) {
			TaskRunner.GroupInfo groupInfo = this.mGroupConcurrents.get(groupName);
			if (groupInfo != null) {
				while (groupInfo.waitingTasks.size() > 0) {
				    TaskRunner.TaskInfo task = groupInfo.waitingTasks.poll();
                    task.cancelled = true;
					this.mAllTasks.remove(task.callable.callable);
				}
				Iterator<TaskRunner.TaskInfo> interator = groupInfo.runningTasks.iterator();
				while (interator.hasNext()) {
					TaskRunner.TaskInfo toRun = interator.next();
					toRun.cancelled = true;
					if ((toRun.future != null)
							&& (!toRun.future.cancel(true))) {
						continue;
					}
					interator.remove();
					this.mAllTasks.remove(toRun.callable.callable);
				}
				if (groupInfo.runningTasks.isEmpty()) {
					this.mGroupConcurrents.remove(groupName);
					this.mGroupSnapshot = this.mGroupConcurrents.snapshot();
				}
			}
		}
	}

	/**
	 * Creating the entry when the group is unknown means tasks submitted later will wait. Tasks
	 * that are already running are not stopped.
	 */
	public final synchronized void pauseGroup(String groupName) {
		if (!TextUtils.isEmpty(groupName)) {
			TaskRunner.GroupInfo groupInfo = this.mGroupConcurrents.get(groupName);
			if (groupInfo != null) {
				groupInfo.paused = true;
			} else {
				TaskRunner.GroupInfo newGroupInfo = new TaskRunner.GroupInfo();
				newGroupInfo.paused = true;
				this.mGroupConcurrents.put(groupName, newGroupInfo);
				this.mGroupSnapshot = this.mGroupConcurrents.snapshot();
			}
		}
	}

	/**
	 * The for initializer clears paused. The loop then polls the waiting queue in priority order
	 * and starts tasks until the limit is reached or the queue is empty. An unknown group is left
	 * untouched.
	 */
	public final synchronized void resumeGroup(String groupName) {
		if (!TextUtils.isEmpty(groupName)) {
			TaskRunner.GroupInfo groupInfo = this.mGroupConcurrents.get(groupName);
			if (groupInfo != null)
				for (groupInfo.paused = false; (groupInfo.runningTasks.size() < groupInfo.maxConcurrents)
						&& (groupInfo.waitingTasks.size() > 0);) {
					TaskRunner.TaskInfo task = groupInfo.waitingTasks.poll();
					task.future = this.mThreadPool.submit(task.callable);
					groupInfo.runningTasks.add(task);
				}
		}
	}

	/**
	 * Only sets the limit, so raising it starts no waiting tasks until the next handleMessage or
	 * resumeGroup, and lowering it stops no running task. A value of 0 or less blocks any new
	 * start in the group.
	 */
	public final synchronized void setGroupConcurrents(String groupName, int concurrents) {
		if (!TextUtils.isEmpty(groupName)) {
			TaskRunner.GroupInfo groupInfo = this.mGroupConcurrents.get(groupName);
			if (groupInfo != null)
				groupInfo.maxConcurrents = concurrents;
			else {
				TaskRunner.GroupInfo newGroupInfo = new TaskRunner.GroupInfo();
				newGroupInfo.maxConcurrents = concurrents;
				this.mGroupConcurrents.put(groupName, newGroupInfo);
				this.mGroupSnapshot = this.mGroupConcurrents.snapshot();
			}
		}
	}

	/**
	 * Returns 0 for an empty name or an unknown group.
	 */
	public final synchronized int groupWaitingSize(String groupName) {
		int size = 0;
		if (!TextUtils.isEmpty(groupName)) {
			TaskRunner.GroupInfo groupInfo = this.mGroupConcurrents.get(groupName);
			if (groupInfo != null)
				size = groupInfo.waitingTasks.size();
		}
		return size;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		synchronized (this) {
			// Rethrowing on the main thread makes a worker's failure stop the app in debug and
			// gray modes.
			if (msg.what == Message_ThreadRunner_Crash) {
				int mode = Doraemon.getRunningMode();
				if (Doraemon.MODE_DEBUG == mode || Doraemon.MODE_GRAY == mode) {
					throw new RuntimeException("Doraemon Thread Crash !!!", (Throwable) msg.obj);
				}
			}
			
			TaskRunner.TaskCallable taskCallable = (TaskRunner.TaskCallable) msg.obj;
			
			if (taskCallable != null) {
				TaskRunner.TaskInfo task = this.mAllTasks.get(taskCallable.callable);
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					if (task != null) {
						CommonUtils.printDebugLogToFile("TaskRunner handleMessage name=" + taskCallable.callable.hashCode() + task.name + " groupName=" + task.groupName + "\n");
					} else {
						CommonUtils.printDebugLogToFile("TaskRunner handleMessage name=" + taskCallable.callable.hashCode() + " task is null !\n");
					}
				}
				if (task != null) {
					if (!task.cancelled) {
						Handler.Callback callback = task.callback;
						if (callback != null) {
							// The result message holds the future's value. A value that is itself
							// a Throwable is replaced by null, and if get throws, obj stays null.
							// The callback receives the message through its own main-looper
							// Handler.
							Handler mainThreadHandler = new Handler(Looper.getMainLooper(), new TaskRunner.CallbackWrapper(callback));
							Message message = Message.obtain();
							try {
								Object ret = task.future.get();
								message.obj = ret;
								if ((ret instanceof Throwable))
									message.obj = null;
							} catch (InterruptedException interruptedException) {
								DoraemonLog.w("TaskRunner", "future get result failed:" + interruptedException.getMessage());
							} catch (ExecutionException executionException) {
								DoraemonLog.w("TaskRunner", "future get result failed:" + executionException.getMessage());
							}
							mainThreadHandler.sendMessage(message);
					    }

				    }
			        // Cleanup runs whether or not the task was cancelled, so a finished task
			        // always gives back its slot.
			        boolean removed = false;
				    this.mAllTasks.remove(taskCallable.callable);
				    if (!TextUtils.isEmpty(task.groupName)) {
					    GroupInfo groupInfo = this.mGroupConcurrents.get(task.groupName);
					    if (groupInfo != null) {
						    removed = groupInfo.runningTasks.remove(task);
						    if (!removed && Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
							    CommonUtils.printDebugLogToFile("Warnning: add a finished task name=" + task.name + " groupName=" + task.groupName + "\n");
							    Toast.makeText(Doraemon.getContext(), "Warnning: add a finished task name=" + task.name + " groupName=" + task.groupName, Toast.LENGTH_LONG).show();
						    }
					    }
				    } else {
					    GroupInfo nonGroupInfo = this.mGroupConcurrents.get("NonGroup");
					    if (nonGroupInfo != null) {
						    removed = nonGroupInfo.runningTasks.remove(task);
						    if (!removed && Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
							    CommonUtils.printDebugLogToFile("Warnning: add a finished task name=" + task.name + " groupName=" + task.groupName + "\n");
							    Toast.makeText(Doraemon.getContext(), "Warnning: add a finished task name=" + task.name + " groupName=" + task.groupName, Toast.LENGTH_LONG).show();
						    }
					
					    }
				    }
			    } else {
				    DoraemonLog.i("TaskRunner", "An removed task has finished !");
				    if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					    CommonUtils.printDebugLogToFile("An removed task has finished !\n");
				    }
			    }
			}
			
			// After each message, every group in the snapshot that is below its limit and not
			// paused gets waiting tasks started. NonGroup's queue is drained with no limit check.
			Set<Map.Entry<String, TaskRunner.GroupInfo>> entrySet = this.mGroupSnapshot.entrySet();
			if (entrySet.size() > 0) {
				for (Map.Entry<String, GroupInfo> entry : entrySet) {
					String groupName = entry.getKey();
					TaskRunner.GroupInfo groupInfo = entry.getValue();
					if (groupInfo.runningTasks.size() < groupInfo.maxConcurrents && !groupInfo.paused) {
						TaskRunner.TaskInfo toRun;
						Iterator<TaskRunner.TaskInfo> iterator = groupInfo.waitingTasks.iterator();
						if ("NonGroup".equals(groupName)) {
							while (iterator.hasNext()) {
								toRun = iterator.next();
								toRun.future = this.mThreadPool.submit(toRun.callable);
								iterator.remove();
								groupInfo.waitingTasks.remove(toRun);
								groupInfo.runningTasks.add(toRun);
							}
						} else {
							while (iterator.hasNext() && groupInfo.runningTasks.size() < groupInfo.maxConcurrents && !groupInfo.paused) {
								toRun = iterator.next();
								toRun.future = this.mThreadPool.submit(toRun.callable);
								iterator.remove();
								groupInfo.waitingTasks.remove(toRun);
								groupInfo.runningTasks.add(toRun);
							}
						}
					}
				}
			}
			return true;
		}
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	private void notifyThreadMonitor(Callable callable, String groupName, int what) {
		// The loop walks a copy so that removing a cancelled monitor does not shift the next one.
		// CopyOnWriteArrayList lets worker threads read the list while runTask adds to it.
		List<ThreadMonitorTask> monitors = new ArrayList<ThreadMonitorTask>(this.mThreadMonitor);
		// Event codes: 1 means queued by runTask, 2 means about to run, 3 means finished and 4
		// means cancelled.
		for (int i = monitors.size() - 1; i >= 0 ; i--) {
			ThreadMonitorTask monitor = monitors.get(i);
			if (monitor.isCancel()) {
				this.mThreadMonitor.remove(monitor);
			} else if (what == 2) {
				if (callable instanceof RunnableCallable) {
					monitor.onBeforeThreadExecute(((RunnableCallable) callable).getRunnable(), groupName);
				} else {
					monitor.onBeforeThreadExecute(callable, groupName);
				}
			} else if (what == 3) {
				if (callable instanceof RunnableCallable) {
					monitor.onAfterThreadExecute(((RunnableCallable) callable).getRunnable(), groupName);
				} else {
					monitor.onAfterThreadExecute(callable, groupName);
				}
			} else if (what == 1) {
				if (callable instanceof RunnableCallable) {
					monitor.onThreadStart(((RunnableCallable) callable).getRunnable(), groupName);
				} else {
					monitor.onThreadStart(callable, groupName);
				}
		    } else if (what == 4) {
		    	if (callable instanceof RunnableCallable) {
		    		monitor.onThreadCanceled(((RunnableCallable) callable).getRunnable(), groupName);
		    	} else {
		    		monitor.onThreadCanceled(callable, groupName);
		    	}
		    }
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public final synchronized String dumpThreadInfo() {
		// Reads a snapshot while holding the lock. Each task prints as
		// "name:isCancelled=falsemStats=2;".
		LruCache<String, TaskRunner.GroupInfo> groupCache = this.mGroupConcurrents;
		// Each group becomes one JSON object with its name, its limit, and its running and waiting
		// tasks as strings, where the mStats value is the task's state.
		final Set<Map.Entry<String, TaskRunner.GroupInfo>> entrys = groupCache.snapshot().entrySet();
		final JSONArray jsonArray = new JSONArray();
		if (entrys != null && entrys.size() > 0) {
			for (Map.Entry<String, TaskRunner.GroupInfo> entry : entrys) {
				String name = entry.getKey();
				GroupInfo groupInfo = entry.getValue();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("groupname", name);
					jsonObject.put("concurrents", groupInfo.maxConcurrents);
					StringBuilder result = new StringBuilder();
					if (groupInfo != null && groupInfo.runningTasks.size() > 0) {
					    for (TaskInfo info : groupInfo.runningTasks) {
					    	result.append(info.name)
					    	.append(':')
					    	.append("isCancelled=")
					    	.append(info.cancelled)
					    	.append("mStats=")
					    	.append(info.state)
					    	.append(";");
					    }
					}
					jsonObject.put("runningTasks", result.toString());
					result.setLength(0);
					if (groupInfo != null && groupInfo.waitingTasks.size() > 0) {
						 for (TaskInfo info : groupInfo.waitingTasks) {
						    result.append(info.name)
						    .append(':')
						    .append("isCancelled=")
						    .append(info.cancelled)
						    .append("mStats=")
						    .append(info.state)
						    .append(";");
						 }
					}
					jsonObject.put("waitingTasks", result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}
		}
		
		// Writing the log file on a new thread keeps the file I/O off the caller's thread. The
		// caller gets the same JSON text back.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				CommonUtils.printDebugLogToFile(jsonArray.toString() + "\n");
				CommonUtils.flushDebugLogToFile();
			}
		});
		thread.start();

		return jsonArray.toString();
	}
}
