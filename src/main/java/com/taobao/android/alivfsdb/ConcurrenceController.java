/*
 * Schedules DbTask objects onto pooled DBHandler connections. scheduleNewTask queues a task, or
 * fails it at once when the pool reports no connections. dispatchTasks pairs queue heads with idle
 * handlers and runs each pair as a DbWorker on the ThreadPoolManager executor. onWorkDone takes
 * the handler back and dispatches again. writeLocked lets only one non-read task run at a time,
 * while read tasks go out alongside it. connectionPool is cast to DBConnectionPool in several
 * places, so it must be one.
 */
package com.taobao.android.alivfsdb;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConcurrenceController implements DbWorker.IWorkListener {

    /**
     * Idle-handler queue that dispatch takes from and onWorkDone gives back to.
     */
    public Queue<DBHandler> connectionPool;
    public LinkedBlockingQueue<DbTask> pendingTasks;
    public LinkedList<DbTask> runningTasks;
    /**
     * Set while a non-read task runs; only read tasks are dispatched while it is true, and
     * onWorkDone clears it.
     */
    public boolean writeLocked;
    /**
     * When true, scheduleNewTask scans the stack for DBHandler.execTransaction and leaves
     * dispatching to onWorkDone.
     */
    public boolean needCheckStack = false;
    /**
     * One task in every logInterval scheduled tasks is marked for logging; it must be positive,
     * because zero makes the % in markForLogging throw ArithmeticException.
     */
    public int logInterval = 1000;

    public ConcurrenceController(Queue<DBHandler> pool) {
        writeLocked = false;
        pendingTasks = new LinkedBlockingQueue<>();
        connectionPool = pool;
        runningTasks = new LinkedList<>();
    }

    /**
     * Logs the task's SQL, read flag, extension name and type, and each argument at error level;
     * Byte[] arguments are printed element by element.
     */
    public final void logTask(DbTask task) {
        if (task.sql != null) {
            Log.e("hane", task.sql);
            Log.e("hane", "read is " + task.isRead);
        }
        if (task.isExt()) {
            Log.e("hane", "ext is " + task.sqlExt + ",ext type is " + task.extType);
        }
        if (task.arguments != null && task.arguments.length != 0) {
            for (int i = 0; i < task.arguments.length; i++) {
                if (task.arguments[i] instanceof Byte[]) {
                    Log.e("hane", Arrays.toString((Byte[]) task.arguments[i]));
                } else {
                    Log.e("hane", task.arguments[i].toString());
                }
            }
        }
    }

    // ps:it will call in multi threads!
    public final synchronized void dispatchTasks() {

        // The loop peeks before it polls, so a task leaves the queue only once it has a handler
        // and, for writes, the lock. It stops at the first blocked head, so a waiting write also
        // holds back reads queued behind it and arrival order is kept.
        while (pendingTasks.peek() != null) {

            DbTask nextTask = pendingTasks.peek();

            // check idle dbhandler
            DBHandler idleHandler = connectionPool.peek();
            if (idleHandler == null) {
                break;
            }

            // check if need to lock
            if (nextTask.isRead || (!writeLocked)) {

            } else {
                break;
            }

            // return ready task
            nextTask = pendingTasks.poll();

            // get dbhandler
            DBHandler handler = connectionPool.poll();

            // lock if need to lock
            if (!nextTask.isRead) {
                writeLocked = true;
            }

            // lock transaction
            if (nextTask.isTranscation) {
                ((DBConnectionPool) connectionPool).transactionHandler = handler;
            }

            // attachOrDetach runs the statement synchronously, inside this lock, on the handlers
            // still idle in the pool; the handler just polled is not among them and goes to the
            // worker.
            DbWorker worker = new DbWorker(nextTask, handler, this);
            if (nextTask.isAttachOrDetach) {
                DBConnectionPool dbConnectionPool = (DBConnectionPool) connectionPool;
                dbConnectionPool.attachOrDetach(nextTask);
            }
            runningTasks.add(nextTask);
            ThreadPoolManager.getInstance().getExecutor().execute(worker);
        }
    }

    public final void markForLogging(DbTask task) {

        // With logInterval 1000, counts 1 and 1001 leave remainder 1 and mark the task. At 1001
        // the counter drops back to 1, so the next mark comes 1000 tasks later and the counter
        // stays small.
        int count = AtomicCounter.increase();
        int interval = logInterval;
        if (count % interval == 1) {
            task.isLog = true;
            if (count > interval) {
                AtomicCounter.decrease(interval);
            }
        }
    }

    @Override
    public synchronized void onWorkDone(DbTask task, DBHandler handler) {
        // remove task
        runningTasks.remove(task);

        // return idle handler
        connectionPool.offer(handler);

        // release lock if need to lock
        if (!task.isRead) {
            writeLocked = false;
        }

        // call to dispatch
        dispatchTasks();
    }

    public synchronized void scheduleNewTask(final DbTask task) {

        markForLogging(task);

        if (task != null) {
            // check whether the database had already closed
            if (connectionPool != null && ((DBConnectionPool) connectionPool).getCurrentDbConnectionCount() == 0) {
                new Thread("callback thread") {
                    @Override
                    public void run() {
                        if (task.isExt()) {
                            if (task.execExtCallback != null) {
                                AliDBExecExtResult extResult = new AliDBExecExtResult(
                                        new AliDBError(-9, "The db is closed, please open first"));
                                task.execExtCallback.onExecDone(extResult);
                                return;
                            }
                        }
                        if (task.execCallback != null) {
                            AliDBExecResult result = new AliDBExecResult(
                                    new AliDBError(-9, "The db is closed, please open first"));
                            task.execCallback.onExecDone(result);
                        }
                    }
                }.start();
                return;
            }

            //if sql is format Attach or Detach, change task is AttachOrDetach
            if (task.sql != null) {
                // Trimming and upper-casing makes input such as "  attach database ..." match as
                // well, so dispatchTasks also applies the statement to the pool's idle
                // connections.
                String sqlTrim = task.sql.trim();
                sqlTrim = sqlTrim.toUpperCase();
                if (sqlTrim.startsWith("ATTACH") || sqlTrim.startsWith("DETACH")) {
                    task.isAttachOrDetach = true;
                }
            }

            // check whether the task is called in other transaction,if yes ,directly exec the sql
            boolean isOtherTransactionTask = false;
            if (needCheckStack) {
                // The stack walk detects a call made on this thread from inside
                // DBHandler.execTransaction, that is, from the body of a running transaction.
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                for (StackTraceElement element : stackTraceElements) {
                    if (element.getMethodName().equals("execTransaction") && element.getClassName().equals("com.taobao.android.alivfsdb.DBHandler")) {
                        isOtherTransactionTask = true;
                        break;
                    }
                }
            }

            if (!isOtherTransactionTask) {
                // add task
                pendingTasks.offer(task);
            } else {
                //nested transaction exec ,throw a error
                if (task.isTranscation) {
                    // Nested transactions are refused with error -11, delivered on a new thread.
                    new Thread("callback thread") {
                        @Override
                        public void run() {
                            if (task.execCallback != null) {
                                AliDBExecResult result = new AliDBExecResult(
                                        new AliDBError(-11, "The nested transaction is not supported"));
                                task.execCallback.onExecDone(result);
                            }
                        }
                    }.start();
                    return;
                }
                //ext sql,throw a error
                if (task.isExt()) {
                    new Thread("callback thread") {
                        @Override
                        public void run() {
                            if (task.execCallback != null) {
                                AliDBExecResult result = new AliDBExecResult(
                                        new AliDBError(-11, "The nested transaction is not supported"));
                                task.execCallback.onExecDone(result);
                            }
                        }
                    }.start();
                    return;
                }
                //directly exec sql in current transaction task
                DBHandler dbhandler = ((DBConnectionPool) connectionPool).transactionHandler;
                // Plain SQL issued inside the transaction runs synchronously on this thread on the
                // transaction's own connection, bypassing the queue and writeLocked; only the
                // callback goes to CallbackThreadPool. With no transactionHandler recorded,
                // nothing runs and no callback fires.
                if (dbhandler != null) {
                    final AliDBExecResult result = dbhandler.execOperation(task);
                    CallbackThreadPool.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (task.execCallback != null) {
                                task.execCallback.onExecDone(result);
                            }
                        }
                    });
                }
            }

            //if exec the sql in current transaction,return directly,otherwise dispatch task...
            if (isOtherTransactionTask) {
                return;
            }
        }

        // Dispatch happens here only when needCheckStack is false; otherwise queued tasks are
        // picked up by the dispatchTasks call in onWorkDone.
        if (!needCheckStack) {
            dispatchTasks();
        }
    }
}
