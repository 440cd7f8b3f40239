/*
 * Opens an encrypted CipherDB database and runs a DbTask's SQL against it. It turns CipherDB
 * results and errors into AliDBExecResult values. create must succeed before any execute call,
 * because each execute method uses the cipherDb that create sets. executeSql is the entry point:
 * it picks execTransaction or execOperation, and execOperation picks executeQuery or executeUpdate
 * by the task's read flag. Execution failures come back as an AliDBError inside the result, while
 * create throws AliDBException instead.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.android.cipherdb.CipherDBError;
import com.taobao.android.cipherdb.CipherDBException;
import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherDBUpdateResult;
import com.taobao.android.cipherdb.ICipherDBUpgradeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库操作Handle，功能如下：
 *  1. 开启数据库
 *  2. 关闭数据库
 *  3. 执行SQL操作
 */
public class DBHandler {

    /**
     * Set only by create; close treats a null value as already closed.
     */
    public CipherDB cipherDb;
    /**
     * Private so instances are made only through create.
     */
    private DBHandler() {
        // do nothing
    }

    /**
     * 创建数据库
     * @param upgradeCallback 回调
     * @param fileName 文件名
     * @param flag 文件flag
     * @param password 密码
     * @throws AliDBException
     */
    public static DBHandler create(final IDBHandlerUpgradeCallback upgradeCallback, String fileName, int flag, String password) throws AliDBException {
        // The handler exists before the database so the upgrade callback below can pass it on;
        // its cipherDb is set to the opening database before onUpgrade runs.
        final DBHandler handler = new DBHandler();
        CipherDB cDb = null;
        try {
            // A null password selects the constructor without a password; any other value goes to
            // the password constructor.
            if (null == password) {
                cDb = new CipherDB(fileName, flag);
            } else {
                cDb = new CipherDB(fileName, flag, password);
            }
        } catch (CipherDBException e) {
            // Construction failures are rethrown with the same code and message, so callers of
            // create see only AliDBException.
            throw new AliDBException(e.getErrorCode(), e.getMessage());
        }

        // The upgrade callback runs during open, before create returns, and hands the caller's
        // onUpgrade this handler already pointing at the database being opened.
        CipherDBError error = cDb.open(2228230, new ICipherDBUpgradeCallback() {
            @Override
            public void onUpgrade(CipherDB db, int oldVersion, int newVersion) {
                handler.cipherDb = db;
                upgradeCallback.onUpgrade(handler, oldVersion, newVersion);
            }
        });

        // A null error or one with code 0 both mean success; any other code is logged as an Init
        // failure and then thrown.
        if (error != null) {
            if (error.errorCode != 0) {
                // Code -8 gets a fixed message about a version downgrade, replacing the text
                // CipherDB supplied.
                if (-8 == error.errorCode) {
                    error.errorMsg = "The AliVfsDB new version is lower than the old version";
                }
                AliDBLogger.logFail("Init", new AliDBError(error.errorCode, error.errorMsg), null);
                throw new AliDBException(error.errorCode, error.errorMsg);
            }
        }
        // Covers opens where onUpgrade never ran and so never set cipherDb.
        handler.cipherDb = cDb;
        return handler;
    }

    /**
     * 执行查询类型的SQL操作
     */
    public final AliDBExecResult executeQuery(DbTask task) {
        CipherDBQueryResult queryResult;
        // Tasks without arguments use the plain execQuery overload; the others bind
        // task.arguments.
        if (task.arguments == null) {
            queryResult = cipherDb.execQuery(task.sql);
        } else {
            queryResult = cipherDb.execQuery(task.sql, task.arguments);
        }
        // A null result maps to code -1 "General error"; a non-zero CipherDB code is passed
        // through with its message.
        if (queryResult == null) {
            return new AliDBExecResult(new AliDBError(-1, "General error"));
        }
        CipherDBError error = queryResult.cipherDBError;
        if (error != null) {
            int errorCode = error.errorCode;
            if (errorCode != 0) {
                return new AliDBExecResult(new AliDBError(errorCode, error.errorMsg));
            }
        }
        // On success the CipherDB result set is wrapped in an AliResultSet, with no error.
        return new AliDBExecResult(null, new AliResultSet(queryResult.cipherResultSet));
    }

    /**
     * 执行非查询类操作
     */
    public final AliDBExecResult executeUpdate(DbTask task) {
        CipherDBUpdateResult updateResult;
        int changeCount = 0;
        // Batch tasks send the whole sql string to execBatchUpdate and ignore arguments.
        if (task.isBatch) {
            updateResult = cipherDb.execBatchUpdate(task.sql);
        } else {
            if (task.arguments == null) {
                updateResult = cipherDb.execUpdate(task.sql);
            } else {
                updateResult = cipherDb.execUpdate(task.sql, task.arguments);
            }
        }
        if (updateResult == null) {
            return new AliDBExecResult(new AliDBError(-1, "General error"));
        }
        CipherDBError error = updateResult.cipherDBError;
        if (error != null) {
            int errorCode = error.errorCode;
            if (errorCode != 0) {
                return new AliDBExecResult(new AliDBError(errorCode, error.errorMsg));
            }
        }
        AliDBExecResult execResult = new AliDBExecResult(null);
        // The change count is read only after a successful statement, and the flag passed follows
        // the task's batch mode.
        if (task.isBatch) {
            changeCount = cipherDb.getChangeCount(true);
        } else {
            changeCount = cipherDb.getChangeCount(false);
        }
        // Only positive counts are stored, so a statement that changes no rows leaves changeCount
        // at the AliDBExecResult default.
        if (changeCount > 0) {
            execResult.changeCount = changeCount;
        }
        return execResult;
    }

    /**
     * Returns true when no database is set, or when CipherDB's close returns no error (null).
     */
    public boolean close() {
        if (null != cipherDb) {
            return null == cipherDb.close();
        }
        return true;
    }

    public interface IDBHandlerUpgradeCallback {
        /**
         * 文件升级回调
         * @param oldVersion 老版本
         * @param newVersion 新版本
         */
        void onUpgrade(DBHandler handler, int oldVersion, int newVersion);
    }

    /**
     * Delegates ext post-processing to the task, which gets the execution result and returns the
     * result passed on.
     */
    public AliDBExecResult excutePostExt(DbTask task, AliDBExecResult result) {
        return task.processExtResultIfNeeded(result);
    }


    /**
     * Wraps the task's ext preparation error in a result, so callers test aliDBError as for any
     * other result; DbWorker treats a null error as success.
     */
    public AliDBExecResult excutePreExt(DbTask task) {
        AliDBError error = task.processExtSqlIfNeeded();
        return new AliDBExecResult(error);
    }


    public AliDBExecResult execOperation(DbTask task) {
        AliDBExecResult result;
        if (task.isRead) {
            result = executeQuery(task);
        } else {
            result = executeUpdate(task);
        }
        return result;
    }

    /**
     * Runs the task's transaction callback between begin and end on one database. endTransaction
     * sits in finally, so an exception from the callback still ends the transaction before it
     * propagates. The returned result reports only a begin failure, not what the callback did.
     */
    public AliDBExecResult execTransaction(DbTask task) {
        if (cipherDb != null) {

            try {
                cipherDb.beginTransaction();
            } catch (CipherDBException e) {
                return new AliDBExecResult(new AliDBError(e.getErrorCode(),e.getMessage()));
            }
            try {
                boolean ret = task.transaction.onTransaction(task.aliDB);
                if (!ret) {
                    cipherDb.setTransactionSuccessful();
                }
            } finally {
                cipherDb.endTransaction();
            }
            return new AliDBExecResult(null);
        } else {
            // Code -3 is returned when no database is set.
            return new AliDBExecResult(new AliDBError(-3, "Handle is NULL"));
        }
    }

    public AliDBExecResult executeSql(DbTask task) {
        AliDBLogger.registerCipherDB();
        // Timing starts before dispatch, so SQLCost covers the whole operation.
        double begin = AliDBLogger.getTime();
        AliDBExecResult result;
        if (task.isTranscation) {
            result = execTransaction(task);
        } else {
            result = execOperation(task);
        }
        // Stats are sent only for successful, logged, non-transaction tasks. Example: a logged,
        // successful plain update sends CipherDBStat with Type=SQL, Operation=Update and the
        // elapsed time; an ext task puts its extType in Type instead.
        if (result.aliDBError == null) {
            if (task.isLog) {
                double end = AliDBLogger.getTime();
                double cost = end - begin;
                Map<String, Double> values = new HashMap<String, Double>();
                values.put("SQLCost", cost);
                Map<String, String> dimensions = new HashMap<String, String>();
                if (!task.isExt()) {
                    dimensions.put("Type", "SQL");
                } else {
                    dimensions.put("Type", task.extType);
                }

                if (!task.isRead) {
                    dimensions.put("Operation", "Update");
                } else {
                    dimensions.put("Operation", "Query");
                }
                if (!task.isTranscation) {
                    AliDBLogger.logStat("CipherDBStat", dimensions, values);
                }
            }
        }
        return result;
    }

}
