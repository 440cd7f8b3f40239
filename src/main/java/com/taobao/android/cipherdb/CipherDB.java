/*
 * Java front end for a native encrypted database, reached through a CipherDBBridge created in the
 * constructor. Call open first. It stores the native handle in dbHandle, and every later call
 * checks that handle and treats zero as closed. Most methods turn native failures into
 * CipherDBError values rather than throwing. An Error such as a missing native library sets
 * dbHandle to zero and yields code -100. Other codes are -9 for a closed database, -3 for a query
 * on a null handle, and -2 for bad arguments.
 */
package com.taobao.android.cipherdb;

import java.io.File;

/*
 * API for CipherDB
 * 1. open the database, which creates the database handle
 * 2. use the database handle to execute query, update, or begin transaction and commit
 * 3. errors are returned as CipherDBError
 */
public class CipherDB {

    public static String logTag = "CipherDB";
    /**
     * Zero means not open. It is set by open, and reset to zero by close or by any caught Error.
     */
    public long dbHandle = 0;

    // control whether the api is called thread safe or not
    public boolean threadSafe = true;

    public String dbPath = null;

    public int openFlags = -1;

    /**
     * Null unless the three-argument constructor is used. It is handed to the native open as its
     * password.
     */
    public String encryptionKey = null;

    public CipherDBBridge bridge = null;

    public ICipherDBUpgradeCallback mICipherDBUpgradeCallback;

    // constructor
    public CipherDB(String dbPath, int openFlags) {
        // 为传递过来的dbPath创建目录
        this.dbPath = dbPath;
        // Creates the parent directories only when the slash sits after position 0. For
        // "/data/db/a.db" it creates "/data/db"; for "a.db" or "/a.db" it creates nothing.
        int index = dbPath.lastIndexOf('/');
        if (index > 0) {
            String dir = dbPath.substring(0, index);
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        this.openFlags = openFlags;
        // The bridge keeps a reference back to this object so that onUpgrade can reach the stored
        // callback.
        bridge = new CipherDBBridge(this);
    }

    // constructor
    public CipherDB(String dbPath, int openFlags, String encryptionKey) {
        this(dbPath, openFlags);
        this.encryptionKey = encryptionKey;
    }

    // begin transaction
    public int beginTransaction() {
        // Returns the native result code, or -9 when not open.
        if (0 != dbHandle)
            return bridge.beginTransaction(dbHandle, threadSafe);
        else
            return -9;
    }

    // close the database
    public CipherDBError close() {
        CipherDBError retError = null;
        try {
            // If a CipherDBException is thrown here, dbHandle is left unchanged; only success or
            // an Error clears it.
            bridge.close(dbHandle);
            dbHandle = 0;
        } catch (CipherDBException exp) {
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
        }
        return retError;
    }

    // end transaction
    public int endTransaction() {
        if (0 != dbHandle)
            return bridge.endTransaction(dbHandle, threadSafe);
        else
            return -9;
    }

    // execute miltiple update statements seperate with ";", batch update not support bind parameters
    public CipherDBUpdateResult execBatchUpdate(String sql) {
        CipherDBError retError = null;
        // The statements run directly on the handle, with no prepared statement to close.
        if (0 == dbHandle) {
            retError = new CipherDBError(-9, "The db is closed, please open first");
            return new CipherDBUpdateResult(retError);
        }
        try {
            bridge.execBatchUpdate(dbHandle, sql, threadSafe);
        } catch (CipherDBException exp) {
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
            return new CipherDBUpdateResult(retError);
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
        }
        return new CipherDBUpdateResult(retError);
    }

    // execute query
    public CipherDBQueryResult execQuery(String sql) {
        // Passing null means the statement must take no parameters, or bindArguments reports -2.
        return execQuery(sql, null);
    }

    // execute query with parameters
    // support right bind type: Integer, Long, Short, Byte, byte[], Float, Double, String
    public CipherDBQueryResult execQuery(String sql, Object[] arguments) {
        long sth = 0;
        if (0 == dbHandle) {
            CipherDBError err = new CipherDBError(-3, "Handle is NULL");
            return new CipherDBQueryResult(err, null);
        }
        // get statement handler
        sth = getStatement(sql);
        // bind input arguments
        CipherDBError retError = bindArguments(sth, arguments);
        if (retError != null) {
            // On a bind failure the statement is closed here. On success it stays open and is
            // handed to the result set.
            if (0 != sth) {
                try {
                    CipherDBBridge.closeStatement(sth, threadSafe);
                } catch (Error e) {
                    dbHandle = 0;
                }
            }
            return new CipherDBQueryResult(retError, null);
        }

        CipherResultSet resultSet = null;
        try {
            // The result set takes the open statement, and it is not closed in this method.
            resultSet = new CipherResultSet(sth);
        } catch (CipherDBException exp) {
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
            return new CipherDBQueryResult(retError, null);
        }

        return new CipherDBQueryResult(null, resultSet);
    }

    // execute update
    public CipherDBUpdateResult execUpdate(String sql) {
        return execUpdate(sql, null);
    }

    // execute update with parameters, support param_type: int, long, float, double, String
    public CipherDBUpdateResult execUpdate(String sql, Object[] arguments) {
        long sth = 0;
        CipherDBError retError = null;
        if (0 == dbHandle) {
            retError = new CipherDBError(-9, "The db is closed, please open first");
            return new CipherDBUpdateResult(retError);
        }
        // get statement handler
        sth = getStatement(sql);
        // bind input arguments
        retError = bindArguments(sth, arguments);
        if (retError != null) {
            if (0 != sth) {
                try {
                    CipherDBBridge.closeStatement(sth, threadSafe);
                } catch (Error e) {
                    dbHandle = 0;
                }
            }
            return new CipherDBUpdateResult(retError);
        }
        try {
            // The native return code is not checked; only an exception counts as failure.
            bridge.execStatement(sth, threadSafe);
        } catch (CipherDBException exp) {
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
            // The finally block still closes the statement before this return completes.
            return new CipherDBUpdateResult(retError);
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
        } finally {
            if (0 != sth) {
                try {
                    CipherDBBridge.closeStatement(sth, threadSafe);
                } catch (Error e) {
                    dbHandle = 0;
                }
            }
        }

        return new CipherDBUpdateResult(retError);
    }

    // get change row numbers
    public int getChangeCount(boolean totalChanges) {
        // totalChanges is passed through to the native call. Returns -9 when not open.
        if (0 != dbHandle)
            return bridge.getChangeCount(dbHandle, totalChanges, threadSafe);
        else
            return -9;
    }

    // get error message
    public String getErrorMsg(int errorCode) {
        try {
            // Static native call that does not need an open handle. If it fails with an Error, an
            // empty string is returned and the handle is cleared.
            return CipherDBBridge.getErrorMsg(errorCode);
        } catch (Error e) {
            dbHandle = 0;
            return "";
        }
    }

    // get sql statement handler
    public long getStatement(String sql) {
        try {
            // Passes the current handle even when it is zero; only an Error is caught here.
            return bridge.createStatement(dbHandle, threadSafe, sql);
        } catch (Error e) {
            dbHandle = 0;
        }
        return 0;
    }

    // database thread safe control
    public boolean isThreadSafe() {
        return threadSafe;
    }

    // open the database, supports database upgrade through the callback
    public CipherDBError open(int newVersion, ICipherDBUpgradeCallback iCipherDBUpgradeCallback) {
        CipherDBError retError = null;
        // Stored before openDB, so the bridge's onUpgrade can reach it during the open call.
        this.mICipherDBUpgradeCallback = iCipherDBUpgradeCallback;
        try {
            // A fresh native handle is requested on every open. The openDB return code is ignored,
            // so only a thrown exception is treated as failure.
            dbHandle = bridge.getDBHandleInstance();
            bridge.openDB(dbHandle, threadSafe, dbPath, newVersion, encryptionKey, openFlags);
        } catch (CipherDBException exp) {
            dbHandle = 0;
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
        }
        return retError;
    }

    // set thread safe mode for current db handle
    public void setThreadSafe(boolean safe) {
        threadSafe = safe;
    }

    // mark the transaction as successful
    public int setTransactionSuccessful() {
        if (0 != dbHandle)
            return bridge.setTransactionSuccessful(dbHandle, threadSafe);
        else
            return -9;
    }

    // bind the arguments
    public final CipherDBError bindArguments(long sth, Object[] arguments) {
        CipherDBError retError = null;
        int paramCount;
        try {
            paramCount = bridge.getParamCount(sth, threadSafe);
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
            return retError;
        }
        if (arguments == null) {
            if ((paramCount == 0)) {
                return null;
            }
            return new CipherDBError(-2, "Input argument error");
        } else {
            // binded arguments count should be same with the sql needed parameter count
            if (arguments.length != paramCount) {
                return new CipherDBError(-2, "Input argument error");
            }
        }

        try {
            int len = arguments.length;
            // Parameter positions are 1-based, so arguments[0] binds to position 1.
            for (int i = 0; i < len; i++) {
                if (arguments[i] instanceof byte[]) {
                    bridge.bind(sth, threadSafe, i + 1, (byte[]) arguments[i]);
                } else if (arguments[i] instanceof Float) {
                    // Float is widened to double, and Short and Byte are widened to int below.
                    bridge.bind(sth, threadSafe, i + 1, ((Float) arguments[i]).doubleValue());
                } else if (arguments[i] instanceof Double) {
                    bridge.bind(sth, threadSafe, i + 1, ((Double) arguments[i]).doubleValue());
                } else if (arguments[i] instanceof Long) {
                    bridge.bind(sth, threadSafe, i + 1, ((Long) arguments[i]).longValue());
                } else if (arguments[i] instanceof Integer || arguments[i] instanceof Short || arguments[i] instanceof Byte) {
                    bridge.bind(sth, threadSafe, i + 1, ((Number) arguments[i]).intValue());
                } else if (arguments[i] instanceof String) {
                    bridge.bind(sth, threadSafe, i + 1, (String) arguments[i]);
                } else if (arguments[i] == null) {
                    // A null element binds through the overload that takes no value.
                    bridge.bind(sth, threadSafe, i + 1);
                } else {
                    // Any other type stops binding here, and parameters already bound stay bound.
                    retError = new CipherDBError(-2, "Input argument error");
                    return retError;
                }
            }
        } catch (CipherDBException exp) {
            retError = new CipherDBError(exp.getErrorCode(), exp.getMessage());
        } catch (Error e) {
            dbHandle = 0;
            retError = new CipherDBError(-100, "Cipher db so load fail");
        }
        return retError;
    }
}
