/*
 * Wraps one native statement handle and forwards each row step, column read and close to static
 * CipherDBBridge calls, passing the handle and the stepping flag every time. A caller advances
 * with next(), reads the current row by column index or by column name, and finishes with close().
 * When the bridge throws an Error, the handle is set to 0 and the method returns its default:
 * null, 0, -1 or false. next() also returns false on CipherDBException, but leaves the handle
 * unchanged.
 */
package com.taobao.android.cipherdb;

/**
 * 操作结果类
 */
public class CipherResultSet {

    /**
     * These codes are what getType is documented to return; the -1 that getType returns after a
     * bridge Error is not one of them.
     */
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_BLOB = 4;
    public static final int TYPE_NULL = 5;

    /**
     * Becomes 0 after close() or after any bridge Error. The getters do not check for 0; they pass
     * whatever is stored straight to the bridge.
     */
    public long statementHandle;
    /**
     * Sent along with every bridge call. No method here changes it, so it stays false unless
     * outside code assigns the public field.
     */
    public boolean stepping = false;

    /**
     * 构造器。
     * @param statementHandle statement句柄。
     */
    public CipherResultSet(long statementHandle) {
        this.statementHandle = statementHandle;
    }

    /**
     * 关闭statement句柄。
     */
    public int close(){
        // If the bridge throws an Error, ret is still 0, so a failed close returns the same value
        // as a close that returned 0.
        int ret = 0;
        try {
            ret = CipherDBBridge.closeStatement(statementHandle, stepping);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        // The handle is zeroed on both paths, so the object cannot close the same native statement
        // twice through this field.
        statementHandle = 0;
        return ret;
    }


    /**
     * 获取指定索引列的字节数组数据。
     * @param index 列索引。
     * @return 获取字节数组结果。
     */
    public byte[] getBytes(int index) {
        // Both a null column value and a bridge Error return null, and the caller cannot tell them
        // apart here.
        byte[] ret = null;
        try {
            ret = CipherDBBridge.getColumnBytes(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }

        return ret;
    }

    /**
     * 获取记录集合的列数。
     */
    public int getColumnCount() {
        // A column count cannot be negative, so -1 can only mean the bridge threw an Error.
        int ret = -1;
        try {
            ret = CipherDBBridge.getColumnCount(statementHandle, stepping);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 根据列名获取列索引。
     * @param columnName 列名。
     */
    public int getColumnIndex(String columnName) {
        int ret = -1;
        try {
            ret = CipherDBBridge.getColumnIndex(statementHandle, stepping, columnName);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 根据列索引获取列名
     * @param index 列索引。
     */
    public String getColumnName(int index) {
        String ret = null;
        try {
            ret = CipherDBBridge.getColumnName(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定索引的double数据。
     * @param index 列索引。
     * @return double值。
     */
    public double getDouble(int index) {
        // A real 0.0 and a failed read both return 0; use getType to tell them apart.
        double ret = 0;
        try {
            ret = CipherDBBridge.getColumnDouble(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定索引的int数据。
     * @param index 列索引。
     * @return 列对应的int值。
     */
    public int getInt(int index) {
        // As with getDouble, a return of 0 can be a stored value, a NULL column, or a bridge
        // Error.
        int ret = 0;
        try {
            ret = CipherDBBridge.getColumnInt(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定索引的long数据。
     * @param index 列索引。
     * @return 列对应的long值。
     */
    public long getLong(int index) {
        long ret = 0L;
        try {
            ret = CipherDBBridge.getColumnLong(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取statement的句柄
     */
    public long getStatementHandle() {
        return statementHandle;
    }

    /**
     * 获取指定列索引的字符串
     * @param index 列索引。
     * @return 指定索引的字符串。
     */
    public String getString(int index) {
        String ret = null;
        try {
            ret = CipherDBBridge.getColumnString(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定索引数据的类型，数据类型的值参照TYPE_*常量
     * @param index 列索引。
     * @return 列所对应数据的数据类型。
     */
    public int getType(int index) {
        int ret = -1;
        try {
            ret = CipherDBBridge.getColumnType(statementHandle, stepping, index);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 单步执行SQL命令。
     * @return true代表成功。
     */
    public boolean next() {
        // false covers both the end of the rows and any failure, so a read loop simply stops on
        // either.
        boolean ret = false;
        try {
            ret = CipherDBBridge.execStepStatement(statementHandle, stepping);
        } catch (CipherDBException e) {
            return ret;
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 设置statement句柄。
     * @param statementHandle statement句柄。
     */
    public void setStatementHandle(long statementHandle) {
        // Only replaces the stored value. The previous handle is not closed, so call close() first
        // to release it.
        this.statementHandle = statementHandle;
    }

    /**
     * 获取指定列名的字节数组数据。
     * @param name 列名。
     * @return 获取字节数组结果。
     */
    public byte[] getBytes(String name) {
        // The by-name overloads mirror the index versions, with the same defaults and the same
        // handle reset on Error.
        byte[] ret = null;
        try {
            ret = CipherDBBridge.getColumnBytes(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定列名的double数据。
     * @param name 列名。
     * @return double值。
     */
    public double getDouble(String name) {
        double ret = 0;
        try {
            ret = CipherDBBridge.getColumnDouble(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定列名的int数据。
     * @param name 列名。
     * @return 列对应的int值。
     */
    public int getInt(String name) {
        int ret = 0;
        try {
            ret = CipherDBBridge.getColumnInt(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定列名的long数据。
     * @param name 列名
     * @return 列对应的long值。
     */
    public long getLong(String name) {
        long ret = 0;
        try {
            ret = CipherDBBridge.getColumnLong(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定列名的字符串。
     * @param name 列名。
     * @return 指定列名的字符串。
     */
    public String getString(String name) {
        String ret = null;
        try {
            ret = CipherDBBridge.getColumnString(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

    /**
     * 获取指定列名数据的类型，数据类型的值参照TYPE_*常量
     * @param name 列名。
     * @return 列所对应数据的数据类型。
     */
    public int getType(String name) {
        // -1 means the bridge threw an Error; it is never one of the TYPE_* codes.
        int ret = -1;
        try {
            ret = CipherDBBridge.getColumnType(statementHandle, stepping, name);
        } catch (Error e) {
            statementHandle = 0;
            return ret;
        }
        return ret;
    }

}
