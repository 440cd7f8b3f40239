/*
 * Gives callers one handle on a database. create opens a DBConnectionPool and builds a
 * ConcurrenceController over it. Each exec method wraps its SQL, or an extension name plus
 * operator, in a DbTask and hands it to scheduleNewTask. The callback variants return at once and
 * report through IExecCallback or IExecExtCallback. The variants without a callback block the
 * calling thread on a CountDownLatch until that callback fires. create sets pool and then
 * concurrenceController, in that order, because the controller takes the pool as its queue of
 * connections.
 */
package com.taobao.android.alivfsdb;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class AliDB {

    /**
     * Holds the open connections; closeConnections and the count methods return 0 rather than
     * touching it when it was never set.
     */
    public DBConnectionPool pool;
    public ConcurrenceController concurrenceController;
    /**
     * Processors keyed by extension name; execQueryExt and execUpdateExt look up the sqlExt string
     * here, so an unregistered name puts a null processor into the task.
     */
    public ConcurrentHashMap<String, ISQLExtProcessor> sqlExtProcessors = new ConcurrentHashMap<>(1);

    private AliDB() {

    }

    /**
     * Pool first, then controller: initConcurrenceController reads pool, so swapping the two calls
     * would hand the controller a null queue. An AliDBException from opening the pool propagates,
     * and no instance is returned.
     */
    public static AliDB create(String path, int openFlags, String key, final IUpgradeCallback upgradeCallback)
            throws AliDBException {
        AliDB db = new AliDB();
        db.initPool(upgradeCallback, path, openFlags, key);
        db.initConcurrenceController();
        return db;
    }

    public final void initConcurrenceController() {
        concurrenceController = new ConcurrenceController(pool);
    }

    public final void initPool(final IUpgradeCallback upgradeCallback, String path, int openFlags,
                          String key) throws AliDBException {
        // Adapts the handler-level callback so the caller's IUpgradeCallback receives this AliDB
        // instead of the DBHandler; a null upgradeCallback makes upgrades a no-op here.
        pool = DBConnectionPool.create(new DBHandler.IDBHandlerUpgradeCallback() {

            @Override
            public void onUpgrade(DBHandler handler, int oldVersion, int newVersion) {
                if (upgradeCallback != null) {
                    upgradeCallback.onUpgrade(AliDB.this, oldVersion, newVersion);
                }
            }
        }, path, openFlags, key);
    }

    /**
     * Returns 0 on success or when there is no pool. pool.closeConnections returns how many
     * connections are still open, such as ones lent to a running task, and any nonzero count
     * becomes AliDBException -12.
     */
    public int closeConnections() throws AliDBException {
        if (pool != null) {
            int ret = pool.closeConnections();
            if (ret != 0) {
                throw new AliDBException(-12, "unable to close due to unfinalized statements or unfinished backups");
            }
        }
        return 0;
    }

    public AliDBExecResult execBatchUpdate(String sql) {
        // Blocking form: the latch and one-slot array carry the result out of the anonymous
        // callback. On interrupt the flag is restored, and result[0] may still be null when
        // returned.
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] result = new AliDBExecResult[1];
        execBatchUpdate(sql, new IExecCallback() {

            @Override
            public void onExecDone(AliDBExecResult execResult) {
                result[0] = execResult;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public void execQuery(String sql, IExecCallback execCallBack) {
        AliDBLogger.registerAliVfsDB();
        // beginTime is stamped before scheduling, so it also covers the time the task spends
        // waiting in pendingTasks.
        DbTask task = new DbTask(sql, true);
        task.setExecCallBack(execCallBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    public void execQueryExt(String sqlExt, String operater, IExecExtCallback callBack) {
        AliDBLogger.registerAliVfsDB();
        // The processor is found by the extension name itself, and the four-argument DbTask also
        // carries the operator string; a missing registration is passed on as a null processor.
        ISQLExtProcessor iSQLExtProcessor = sqlExtProcessors.get(sqlExt);
        DbTask task = new DbTask(sqlExt, operater, iSQLExtProcessor, true);
        task.setExecExtCallBack(callBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    public void execUpdate(String sql, IExecCallback execCallBack) {
        AliDBLogger.registerAliVfsDB();
        DbTask task = new DbTask(sql, false);
        task.setExecCallBack(execCallBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    public void execUpdateExt(String sqlExt, String operater, IExecExtCallback callBack) {
        AliDBLogger.registerAliVfsDB();
        ISQLExtProcessor iSQLExtProcessor = sqlExtProcessors.get(sqlExt);
        DbTask task = new DbTask(sqlExt, operater, iSQLExtProcessor, false);
        task.setExecExtCallBack(callBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            closeConnections();
        } finally {
            super.finalize();
        }
    }

    public ConcurrenceController getConcurrenceController() {
        return concurrenceController;
    }

    /**
     * Reports the pool's connectionCount, which counts connections that are idle or in use, or 0
     * when there is no pool.
     */
    public int getDbConnectionCount() {
        if (pool == null) {
            return 0;
        }

        return pool.getCurrentDbConnectionCount();
    }

    public void inTransaction(IAliDBTransaction dbTransaction, IExecCallback execCallBack) {
        // The task's SQL string is empty; the work is the wrapped IAliDBTransaction, and
        // isTranscation makes dispatchTasks record the chosen connection as the pool's
        // transactionHandler.
        DbTask task = new DbTask("", false, null);
        WrapAliDBTransaction wrapDBTransaction = new WrapAliDBTransaction();
        wrapDBTransaction.transaction = dbTransaction;
        task.isTranscation = true;
        task.transaction = wrapDBTransaction;
        task.setExecCallBack(execCallBack);
        task.aliDB = this;
        concurrenceController.scheduleNewTask(task);
    }

    /**
     * Returns the count in effect afterwards, which can differ from count;
     * DBConnectionPool.setDbConnectionCount decides what is allowed.
     */
    public int setDbConnectionCount(int count) {
        if (pool == null) {
            return 0;
        }
        return pool.setDbConnectionCount(count);
    }

    public void setLogger(IDBLogger logger) {
        // AliDBLogger.logger is static, so this replaces the logger for every AliDB instance in
        // the process.
        AliDBLogger.logger = logger;
    }

    public int setSQLExtProcessor(String sqlExtName, ISQLExtProcessor sqlExtProcessor) {
        // Rejects an empty name and the reserved name sql, in any case, with -2. A later
        // registration under the same name replaces the earlier one, and a null processor makes
        // ConcurrentHashMap.put throw NullPointerException.
        if (TextUtils.isEmpty(sqlExtName) || "sql".equalsIgnoreCase(sqlExtName)) {
            return -2;
        }
        sqlExtProcessors.put(sqlExtName, sqlExtProcessor);
        return 0;
    }

    public void execQuery(String sql, Object[] parameters, IExecCallback execCallBack) {
        AliDBLogger.registerAliVfsDB();
        DbTask task = new DbTask(sql, true, parameters);
        task.setExecCallBack(execCallBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    public void execUpdate(String sql, Object[] parameters, IExecCallback execCallBack) {
        AliDBLogger.registerAliVfsDB();
        DbTask task = new DbTask(sql, false, parameters);
        task.setExecCallBack(execCallBack);
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    public void execBatchUpdate(String sql, IExecCallback execCallBack) {
        AliDBLogger.registerAliVfsDB();
        DbTask task = new DbTask(sql, false);
        task.setExecCallBack(execCallBack);
        // Same task as execUpdate apart from the isBatch flag set on it.
        task.isBatch = true;
        task.beginTime = AliDBLogger.getTime();
        concurrenceController.scheduleNewTask(task);
    }

    /**
     * Blocking ext query: waits on the latch for the IExecExtCallback result and may return null
     * if interrupted before it arrives.
     */
    public AliDBExecExtResult execQueryExt(String sqlExt, String operater) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecExtResult[] results = new AliDBExecExtResult[1];
        IExecExtCallback callBack = new IExecExtCallback() {
            @Override
            public void onExecDone(AliDBExecExtResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execQueryExt(sqlExt, operater, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    public AliDBExecExtResult execUpdateExt(String sqlExt, String operater) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecExtResult[] results = new AliDBExecExtResult[1];
        IExecExtCallback callBack = new IExecExtCallback() {
            @Override
            public void onExecDone(AliDBExecExtResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execUpdateExt(sqlExt, operater, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    /**
     * Blocking transaction: waits for the single IExecCallback result of the transaction task,
     * with the same interrupt handling as the other blocking forms.
     */
    public AliDBExecResult inTransaction(IAliDBTransaction dbTransaction) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] results = new AliDBExecResult[1];
        IExecCallback callBack = new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        inTransaction(dbTransaction, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    public AliDBExecResult execQuery(String sql) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] results = new AliDBExecResult[1];
        IExecCallback callBack = new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execQuery(sql, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    public AliDBExecResult execUpdate(String sql) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] results = new AliDBExecResult[1];
        IExecCallback callBack = new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execUpdate(sql, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    /**
     * Same latch pattern as execQuery(String); the parameters go to the three-argument DbTask
     * through the callback variant.
     */
    public AliDBExecResult execQuery(String sql, Object[] parameters) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] results = new AliDBExecResult[1];
        IExecCallback callBack = new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execQuery(sql, parameters, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }

    public AliDBExecResult execUpdate(String sql, Object[] parameters) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] results = new AliDBExecResult[1];
        IExecCallback callBack = new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                results[0] = result;
                latch.countDown();
            }
        };
        execUpdate(sql, parameters, callBack);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return results[0];
    }
}
