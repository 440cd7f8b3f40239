/*
 * Static helpers shared by the DAO classes. They build SQLiteDao instances, compose parameterised
 * WHERE fragments, and upsert ContentValues. They also turn nulls into empty strings. Change
 * notification is a local broadcast whose action is the class name plus "#CacheOberver", so
 * notifyChange and registerContentObserver must be given the same class.
 */
package com.alibaba.aliyun.base.component.dao;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.dao.SQLiteDao;
import com.alibaba.sqliteorm.dao.SQLiteDaoImpl;

public abstract class BaseCache {
    private static final String EMPTY_STRING = "";

    public static <T extends TableEntry> SQLiteDao<T> buildSQLiteDao(Class<T> clz) {
        return new SQLiteDaoImpl(clz);
    }

    /**
     * Example: ("uid", "module_id") gives " uid=?  AND module_id=? "; with no names the result is
     * an empty string. Callers must pass whereArgs in the same order as the names.
     */
    public static String getColNameEqualsSqlSegment(String... colNames) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String colName : colNames) {
            sb.append(isFirst ? " " : " AND ");
            isFirst = false;
            sb.append(colName);
            sb.append("=? ");
        }
        return sb.toString();
    }

    /**
     * Same joining as the equals variant but with "!=?"; example: ("a") gives " a!=? ".
     */
    public static String getColNameNonEqualsSqlSegment(String... colNames) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String colName : colNames) {
            sb.append(isFirst ? " " : " AND ");
            isFirst = false;
            sb.append(colName);
            sb.append("!=? ");
        }
        return sb.toString();
    }

    /**
     * Example: "name" gives "name=ifnull(?, name)", so binding null keeps the column's current
     * value in an UPDATE.
     */
    public static String getColNameSqlEscapeNvl(String colName) {
        return colName + "=ifnull(?, " + colName + ")";
    }

    /**
     * Upserts: when any row matches whereClause all matching rows are updated with contentValues,
     * otherwise one row is inserted.
     */
    public static void merge(SQLiteDao sqLiteDao, String whereClause, String[] whereArgs, ContentValues contentValues) {
        boolean modelExisted = sqLiteDao.exist(whereClause, whereArgs);
        if (modelExisted) {
            sqLiteDao.update(contentValues, whereClause, whereArgs);
        } else {
            sqLiteDao.insert(contentValues);
        }
    }

    public static String nullToString(String s) {
        if (null == s) {
            return EMPTY_STRING;
        }
        return s;
    }

    /**
     * Unlike nullToString this accepts any object, turning non-null values into text with
     * String.valueOf.
     */
    public static String nvl(Object s) {
        if (null == s) {
            return EMPTY_STRING;
        }
        return String.valueOf(s);
    }

    public static void logError(String tag, Throwable throwable) {

    }

    /**
     * Sent through the process-wide LocalBroadcastManager, so receivers registered with
     * registerContentObserver for the same class receive it.
     */
    public static void notifyChange(Class<?> clz) {
        Intent intent = new Intent();
        intent.setAction(clz.getName() + "#CacheOberver");
        LocalBroadcastManager.getInstance(SQLiteOrmManager.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public static void registerContentObserver(Context context, Class<? extends BaseCache> clz, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(clz.getName() + "#CacheOberver");
        // A null receiver is ignored instead of being registered.
        if (null != broadcastReceiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                    intentFilter);
        }
    }

    public static void unregisterContentOberver(Context context, BroadcastReceiver broadcastReceiver) {
        if (null != broadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }


}
