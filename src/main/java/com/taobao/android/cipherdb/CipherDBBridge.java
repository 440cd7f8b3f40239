/*
 * Loads the native libraries once, when the class is loaded, and declares the native functions
 * that CipherDB calls. Functions that take a database handle are instance methods. Functions that
 * take only a statement handle, such as closing or reading columns, are static, so they can be
 * called without a bridge. Every function takes the caller's threadSafe flag. The onUpgrade method
 * forwards to the callback stored on the owning CipherDB.
 */
package com.taobao.android.cipherdb;

/*
 * bridge to the native cipherdb library
 */
public class CipherDBBridge {

    static {
        try {
            // sqlite3 is loaded before cipherdb. If either load fails, the failure is swallowed,
            // and the first native call then throws UnsatisfiedLinkError, which CipherDB reports
            // as -100.
            System.loadLibrary("sqlite3");
            System.loadLibrary("cipherdb");
        } catch (Throwable e) {
            // a load failure surfaces as an Error on the first native call
        }
    }

    /**
     * Back-reference set by the constructor. onUpgrade reads the callback that CipherDB.open
     * stored on it.
     */
    public CipherDB db;

    public CipherDBBridge(CipherDB db) {
        this.db = db;
    }

    public void onUpgrade(int oldVersion, int newVersion) {
        // When open was given a null callback, upgrades are skipped without error.
        if (db.mICipherDBUpgradeCallback != null) {
            db.mICipherDBUpgradeCallback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    // native db functions
    public native int openDB(long dbHandle, boolean threadSafty, String dbPath, int newVersion, String pwd, int openFlags);
    public native long getDBHandleInstance();

    // begin transaction
    public native int beginTransaction(long dbHandle, boolean threadSafty) throws CipherDBException;

    /**
     * Static, so CipherDB can close statements without going through the bridge instance.
     */
    public static native int closeStatement(long sth, boolean threadSafty) throws CipherDBException;

    public native void close(long dbHandle);

    // end transaction
    public native int endTransaction(long dbHandle, boolean threadSafty);

    public native int execBatchUpdate(long dbHandle, String sql, boolean threadSafty) throws CipherDBException;

    public static native boolean execStepStatement(long sth, boolean threadSafty) throws CipherDBException;

    /**
     * The returned statement handle is the sth value passed to the bind, exec and column functions
     * below.
     */
    public native long createStatement(long dbHandle, boolean threadSafty, String sql) throws CipherDBException;

    /**
     * Integer, Short and Byte arguments arrive here as int; CipherDB binds Long through the double
     * overload only when the value is a Float or Double.
     */
    public native int bind(long sth, boolean threadSafty, int paramIndex, int value) throws CipherDBException;

    public native int bind(long sth, boolean threadSafty, int paramIndex, byte[] value) throws CipherDBException;

    /**
     * Float and Double arguments both arrive here as double.
     */
    public native int bind(long sth, boolean threadSafty, int paramIndex, double value) throws CipherDBException;

    public native int bind(long sth, boolean threadSafty, int paramIndex, String value) throws CipherDBException;

    /**
     * CipherDB compares this count with the length of the argument array before binding.
     */
    public native int getParamCount(long sth, boolean threadSafty) throws CipherDBException;

    public native int reset(long sth, boolean threadSafty) throws CipherDBException;

    public native int execStatement(long sth, boolean threadSafty) throws CipherDBException;

    /**
     * The overload with no value argument is the one CipherDB uses for null elements.
     */
    public native int bind(long sth, boolean threadSafty, int paramIndex) throws CipherDBException;

    public native int clearBindings(long sth, boolean threadSafty) throws CipherDBException;

    public native int execSQL(long dbHandle, boolean threadSafty, String sql) throws CipherDBException;

    /**
     * Column getters come in two forms, by index or by column name.
     */
    public static native int getColumnIndex(long sth, boolean threadSafty, String colName) throws CipherDBException;

    // get resultset
    public static native byte[] getColumnBytes(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native byte[] getColumnBytes(long sth, boolean threadSafty, String colName) throws CipherDBException;

    public static native int getColumnCount(long sth, boolean threadSafty) throws CipherDBException;

    public static native double getColumnDouble(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native double getColumnDouble(long sth, boolean threadSafty, String colName) throws CipherDBException;

    public static native int getColumnInt(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native int getColumnInt(long sth, boolean threadSafty, String colName) throws CipherDBException;

    // get value in column
    public static native long getColumnLong(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native long getColumnLong(long sth, boolean threadSafty, String colName) throws CipherDBException;

    public static native String getColumnName(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native String getColumnString(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native String getColumnString(long sth, boolean threadSafty, String colName) throws CipherDBException;

    // get column type
    public static native int getColumnType(long sth, boolean threadSafty, int colIndex) throws CipherDBException;

    public static native int getColumnType(long sth, boolean threadSafty, String colName) throws CipherDBException;

    /**
     * Static and takes no handle, so it works before open.
     */
    public static native String getErrorMsg(int errorCode);

    // get change rows
    public native int getChangeCount(long dbHandle, boolean totalChanges, boolean threadSafty);

    // mark transaction successful
    public native int setTransactionSuccessful(long dbHandle, boolean threadSafty);

}
