/*
 * Executes one DbTask on a background thread: optional ext preprocessing, the SQL through
 * DBHandler, ext post-processing, logging, and then delivery of the result to the task's callback
 * on the shared callback pool. The work listener's onWorkDone signals that the handler has
 * finished with the task. For successful reads it fires only when the returned result set is
 * closed; otherwise it fires before the callback is scheduled. An AtomicBoolean makes sure it
 * fires at most once per run.
 */
package com.taobao.android.alivfsdb;

import android.os.Process;

import com.taobao.android.cipherdb.CipherDBException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于DB操作的执行
 */
public class DbWorker implements Runnable {
    /**
     * For successful reads this is called from the result-set close listener, so it can run on
     * whichever thread closes the set.
     */
    public interface IWorkListener{
        /**
         * 每次执行完都会回调
         */
        void onWorkDone(DbTask task, DBHandler handler);
    }
    public DbTask task;
    public DBHandler dbHandler;
    public IWorkListener workListener;
    public DbWorker(DbTask task, DBHandler handler, IWorkListener listener) {
        this.task = task;
        this.dbHandler = handler;
        this.workListener = listener;
    }

    /**
     * Sends one failure event for an error, or for a logged success an AliVfsDBStat cost event.
     * The event names and dimensions depend on whether the task is ext and whether it reads.
     * Example: a failed ext query logs SQLExtQuery with the task's extType.
     */
    public final void logExecResult(DbTask task, AliDBExecResult result) {
        if (!task.isExt()) {
            if (result.aliDBError != null) {
                if (!task.isRead) {
                    AliDBLogger.logFail("SQLUpdate", result.aliDBError, null);
                } else {
                    AliDBLogger.logFail("SQLQuery", result.aliDBError, null);
                }
            } else {
                if (task.isLog) {
                    // Cost uses the task's beginTime and the endTime that run stamps after
                    // executeSql.
                    double cost = task.endTime - task.beginTime;
                    Map<String, Double> values = new HashMap<String, Double>();
                    values.put("SQLCost", cost);
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("Type", "SQL");
                    if (!task.isRead) {
                        dimensions.put("Operation", "Update");
                        AliDBLogger.logStat("AliVfsDBStat", dimensions, values);
                    } else {
                        dimensions.put("Operation", "Query");
                        AliDBLogger.logStat("AliVfsDBStat", dimensions, values);
                    }
                }
            }
        } else {
            if (result.aliDBError != null) {
                if (!task.isRead) {
                    AliDBLogger.logFail("SQLExtUpdate", result.aliDBError, task.extType);
                } else {
                    AliDBLogger.logFail("SQLExtQuery", result.aliDBError, task.extType);
                }
            } else {
                if (task.isLog) {
                    double cost = task.endTime - task.beginTime;
                    Map<String, Double> values = new HashMap<String, Double>();
                    values.put("SQLCost", cost);
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("Type", task.extType);
                    if (!task.isRead) {
                        dimensions.put("Operation", "Update");
                        AliDBLogger.logStat("AliVfsDBStat", dimensions, values);
                    } else {
                        dimensions.put("Operation", "Query");
                        AliDBLogger.logStat("AliVfsDBStat", dimensions, values);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // The whole task runs at background priority, so database work yields to foreground
        // threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        AliDBExecResult execResult = null;
        // Shared with the close listener so that, whichever of the listener and the finally block
        // gets there first, onWorkDone is called only once.
        final AtomicBoolean workDone = new AtomicBoolean(false);
        boolean postExtDone = false;
        try {
            // do ext sql pre if need
            execResult = dbHandler.excutePreExt(task);
            // SQL runs only when preprocessing reported no error.
            if (execResult.aliDBError == null) {
                execResult = dbHandler.executeSql(task);
                // endTime is stamped right after execution and before post-processing, so the
                // logged cost leaves out ext work.
                task.endTime = AliDBLogger.getTime();
                if (execResult.aliDBError == null && task.isRead) {
                    // read results release the worker once the result set is closed
                    execResult.aliResultSet.setOnCloseListener(new IResultSetCloseListener() {
                        @Override
                        public void onResultSetClose() {
                            if (null != workListener && workDone.compareAndSet(false, true)) {
                                workListener.onWorkDone(task, dbHandler);
                            }
                        }
                    });
                    // Successful ext reads are post-processed here and flagged so that finally
                    // does not do it again.
                    if (task.isExt()) {
                        postExtDone = true;
                        execResult = dbHandler.excutePostExt(task, execResult);
                    }
                }
            }

        } catch (CipherDBException e) {
            // CipherDB exceptions become an error result with the same code and message.
            execResult = new AliDBExecResult(new AliDBError(e.getErrorCode(), e.getMessage()));
        } finally {
            // Any path that left no result gets the same -1 general error used elsewhere.
            if (execResult == null) {
                execResult = new AliDBExecResult(new AliDBError(-1, "General error"));
            }
            // Failures and all writes release the worker now; successful reads wait for their
            // result set to close instead.
            if (execResult.aliDBError != null || !task.isRead) {
                if (null != workListener && workDone.compareAndSet(false, true)) {
                    workListener.onWorkDone(task, dbHandler);
                }
                // Ext tasks not yet post-processed are handled here, even after an error, and a
                // null return is replaced by the -1 error.
                if (task.isExt() && !postExtDone) {
                    execResult = dbHandler.excutePostExt(task, execResult);
                    if (execResult == null) {
                        execResult = new AliDBExecResult(new AliDBError(-1, "General error"));
                    }
                }
            }
            // Ext error results are rewrapped as AliDBExecExtResult because the ext callback below
            // casts to that type.
            if (task.isExt() && execResult.aliDBError != null) {
                execResult = new AliDBExecExtResult(execResult.aliDBError);
            }
            logExecResult(task, execResult);
            final AliDBExecResult finalResult = execResult;
            // The callback runs on the shared callback pool, not on this worker thread.
            CallbackThreadPool.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // Ext tasks with an ext callback get that callback; any other task gets
                    // execCallback if one is set.
                    if (task.isExt() && task.execExtCallback != null) {
                        task.execExtCallback.onExecDone((AliDBExecExtResult) finalResult);
                    } else {
                        if (task.execCallback != null) {
                            task.execCallback.onExecDone(finalResult);
                        }
                    }
                }
            });
        }




    }

}
