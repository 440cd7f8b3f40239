/*
 * Static helpers shared by the cache DAOs. They build a DAO per table class and compose AND-joined
 * selection strings with ? placeholders. notifyChange pairs with registerContentObserver over a
 * local broadcast whose action is the DAO class name plus "#CacheOberver".
 */
package com.alibaba.aliyun.cache.dao.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.alibaba.sqliteorm.dao.SQLiteDao;
import com.alibaba.sqliteorm.dao.SQLiteDaoImpl;

public abstract class BaseCache {
    protected static <T extends TableEntry> SQLiteDao<T> buildSQLiteDao(Class<T> clazz) {
        return new SQLiteDaoImpl(clazz);
    }

    /**
     * Calls exist first, then updates the rows matching selection if it reports one and otherwise
     * inserts value, using the same params for both.
     */
    protected static void merge(SQLiteDao dao, String selection, String[] params, ContentValues value) {
        if (dao.exist(selection, params)) {
            dao.update(value, selection, params);
        } else {
            dao.insert(value);
        }
    }

    /**
     * Sends through the app context held by SQLiteOrmManager. Only receivers registered for the
     * same class get it: notifyChange(GeneralDao.class) reaches observers registered with
     * GeneralDao.class.
     */
    public static void notifyChange(Class<?> clazz) {
        Intent it = new Intent();
        it.setAction(clazz.getName() + "#CacheOberver");
        LocalBroadcastManager.getInstance(SQLiteOrmManager.getInstance().getAppContext()).sendBroadcast(it);
    }

    /**
     * A null observer is ignored, and the filter is built but never registered.
     */
    public static void registerContentObserver(Context context, Class<? extends BaseCache> clazz, BroadcastReceiver observer) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(clazz.getName() + "#CacheOberver");
        if (observer != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(observer, intentFilter);
        }
    }

    public static void unregisterContentOberver(Context context, BroadcastReceiver observer) {
        if (observer != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(observer);
        }
    }

    /**
     * For ("uid", "module_id") this gives " uid=?  AND module_id=? ". Callers must bind one
     * argument per column in the same order.
     */
    protected static String getColNameEqualsSqlSegment(String... cols) {
        String selection = " ";
        String PADDING = " AND ";
        StringBuilder sb = new StringBuilder();
        for (String col : cols) {
            sb.append(selection);
            sb.append(col);
            sb.append("=? ");
            selection = PADDING;
        }
        return sb.toString();
    }

    protected static String getColNameNonEqualsSqlSegment(String... cols) {
        String selection = " ";
        String PADDING = " AND ";
        StringBuilder sb = new StringBuilder();
        for (String col : cols) {
            sb.append(selection);
            sb.append(col);
            sb.append("!=? ");
            selection = PADDING;
        }
        return sb.toString();
    }

    /**
     * Gives for example "name=ifnull(?, name)"; with SQLite ifnull, binding null keeps the
     * column's current value.
     */
    protected static String getColNameSqlEscapeNvl(String col) {
        return col + "=ifnull(?, " + col + ")";
    }

    /**
     * Turns null into an empty string and anything else into its String.valueOf text.
     */
    public static String nvl(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String nullToString(String text) {
        return text == null ? "" : text;
    }

    protected static void e(String message, Throwable throwable) {
    }
}
