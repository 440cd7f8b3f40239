// Stand-in for the storage SDK's ORM open helper: opens the database on the engine's stand-in
// (platform SQLite), hands the subclass a connection source to create and upgrade its tables, and
// makes data access objects for its models.
package com.alipay.android.phone.mobilesdk.storage.database;

import android.content.Context;

import com.alibaba.j256.ormlite.dao.BaseDaoImpl;
import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {
    public BaseSQLiteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase db, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(db, new ConnectionSource(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, new ConnectionSource(db), oldVersion, newVersion);
    }

    /** The business name selects the encryption key in the real SDK; nothing is encrypted here. */
    public <D extends Dao<T, ?>, T> D getDaoProxy(Class<T> modelClass, String bizName) throws SQLException {
        @SuppressWarnings("unchecked")
        D dao = (D) new BaseDaoImpl<T, Object>(getWritableDatabase(), modelClass);
        return dao;
    }
}
