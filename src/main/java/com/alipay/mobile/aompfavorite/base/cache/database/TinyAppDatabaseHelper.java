/*
 * Owns the SQLite database named by TABLE_NAME, which holds a single table mapped from
 * TinyAppFavoriteShowBean, and hands out an ORMLite DAO for it. getInstance creates one helper at
 * schema version 1. getShowDao builds the DAO lazily and caches it until close clears it.
 */
package com.alipay.mobile.aompfavorite.base.cache.database;

import android.content.Context;

import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.j256.ormlite.table.TableUtils;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alipay.android.phone.mobilesdk.storage.database.BaseSQLiteOpenHelper;
import com.alipay.mobile.aompfavorite.model.TinyAppFavoriteShowBean;
import com.alipay.mobile.nebula.util.H5Log;

import java.sql.SQLException;

public class TinyAppDatabaseHelper extends BaseSQLiteOpenHelper {
    private static final String TAG = "TinyAppDatabaseHelper";
    private static final String TABLE_NAME = "tiny_app.db";
    private Dao<TinyAppFavoriteShowBean, Integer> favoriteShowDao;
    private static TinyAppDatabaseHelper instance;

    /**
     * The first caller's context builds the helper; contexts passed on later calls are ignored.
     */
    public static synchronized TinyAppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TinyAppDatabaseHelper.class) {
                if (instance == null) {
                    instance = new TinyAppDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private TinyAppDatabaseHelper(Context context) {
        this(context, TABLE_NAME, null, 1);
    }

    public TinyAppDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connection) {
        try {
            TableUtils.createTable(connection, TinyAppFavoriteShowBean.class);
        } catch (SQLException e) {
            H5Log.e(TAG, "create db helper failed" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connection, int oldVersion, int newVersion) {
        try {
            // Any version change drops the table, ignoring drop errors, and recreates it empty, so
            // stored rows are lost on upgrade. If the drop throws, onCreate is skipped.
            TableUtils.dropTable(connection, TinyAppFavoriteShowBean.class, true);
            onCreate(db, connection);
        } catch (SQLException e) {
            H5Log.e(TAG, "upgrade db failed" + e);
        }
    }

    public Dao<TinyAppFavoriteShowBean, Integer> getShowDao() {
        if (favoriteShowDao == null) {
            // If getDaoProxy throws, the error is logged at debug level and null is returned. The
            // field stays null, so the next call tries again; callers must handle a null DAO.
            try {
                favoriteShowDao = this.getDaoProxy(TinyAppFavoriteShowBean.class, "AompFavorite");
            } catch (Throwable e) {
                H5Log.d(TAG, e.getMessage());
            }
        }
        return favoriteShowDao;
    }

    @Override
    public void close() {
        super.close();
        // Cleared after closing so the next getShowDao call requests a new DAO instead of
        // returning the cached one.
        favoriteShowDao = null;
    }
}
