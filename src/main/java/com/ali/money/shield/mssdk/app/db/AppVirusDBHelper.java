/*
 * Stores per-app scan results in one SQLite table in the file mssdk.dat, with one row per package
 * name. toContentValues turns an AppVirusScanInfo into a row, and cursorToScanInfo (or the
 * matching inline loop in getAllInstalledApps) reads a row back. Writes go through insertOrUpdate,
 * which looks up the row id by package name and then inserts or updates. The bulk insert and
 * delete methods wrap these calls in a single transaction through runInTransaction. Every
 * low-level database call locks on the AppVirusDBHelper class, the same lock used by getInstance
 * and close, so calls from different threads run one at a time.
 */
package com.ali.money.shield.mssdk.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppVirusDBHelper {

    /**
     * Work run inside runInTransaction. The argument passed is this helper, and any exception
     * thrown here makes the whole transaction roll back.
     */
    public interface DatabaseCallback<T> {
        void onCallback(T object);
    }

    /**
     * Set to false in the constructor; no other code in this class reads or changes it.
     */
    public boolean initialized;
    public SQLiteOpenHelper dbHelper;
    /**
     * Schema version given to SQLiteOpenHelper; raising it sends existing databases through
     * onUpgradeTable.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "mssdk.dat";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    public static volatile AppVirusDBHelper instance;

    /**
     * The unlocked first check skips the class lock once the helper exists; the second check
     * inside the lock stops two threads that both saw null from building two helpers.
     */
    public static AppVirusDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppVirusDBHelper.class) {
                if (instance == null) {
                    instance = new AppVirusDBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only builds the open helper. SQLiteOpenHelper opens or creates the database file lazily, on
     * the first getWritableDatabase call made by one of the internal methods below.
     */
    public AppVirusDBHelper(Context context) {
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // SQLiteOpenHelper calls this only when the database file is first created.
                onCreateTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgradeTable(db, oldVersion, newVersion);
            }

            // The empty override stops SQLiteOpenHelper's default, which throws when the stored
            // version is higher than DB_VERSION; a downgrade keeps the existing table and rows.
            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        initialized = false;
    }

    public final void onCreateTable(SQLiteDatabase db) {
        TABLE_APP_VIRUS_SCAN.onCreate(db);
    }

    /**
     * Logs the version change and delegates to the table class, whose onUpgrade is empty, so an
     * upgrade keeps the existing schema and rows.
     */
    public final void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.info("MS-SDK", "SQLiteDatabase onUpgrade old="
                + oldVersion
                + ", new=" + newVersion);
        TABLE_APP_VIRUS_SCAN.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Closes the open helper and clears the singleton under the class lock, so the next
     * getInstance builds a new helper and reopens the file; when no singleton exists it does
     * nothing.
     */
    public void close() {
        synchronized (AppVirusDBHelper.class) {
            if (instance != null) {
                if (dbHelper != null) {
                    dbHelper.close();
                }
                instance = null;
            }
        }
    }

    /**
     * Reads every row into a new list, field by field, with the same mapping as cursorToScanInfo.
     * Any exception stops reading and returns the rows gathered so far, and the cursor is closed
     * in every case; the elapsed time and row count are logged.
     */
    public List<AppVirusScanInfo> getAllInstalledApps() {
        long start = System.currentTimeMillis();
        List<AppVirusScanInfo> scanInfos = new ArrayList<AppVirusScanInfo>();
        Cursor c = null;
        try {
            c = queryInternal(
                    TABLE_APP_VIRUS_SCAN.TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (c != null) {
                // moveToNext starts before the first row, so the loop visits every row; an empty
                // table leaves the list empty.
                while (c.moveToNext()) {
                    AppVirusScanInfo info = new AppVirusScanInfo();
                    info.appName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
                    info.pkgName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
                    info.sourceDir = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
                    info.verCode = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
                    info.verName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
                    info.firstInstallTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
                    info.latestUpdateTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
                    info.fileMD5String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
                    info.sigMD5String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
                    info.fileSize = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
                    // Booleans are stored as integers; any nonzero value reads as true, which
                    // matches the 1 or 0 that toContentValues writes.
                    info.isVirus = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
                    info.virusType = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
                    info.virusLevel = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
                    info.virusName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
                    info.genuinePkgName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
                    info.virusDesc = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
                    info.checkTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
                    info.isCtu = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
                    info.fileSHA1String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
                    scanInfos.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogUtil.info("MS-SDK", "AppVirusDBHelper.getAllInstalledApps cost: " +
                (System.currentTimeMillis() - start) + "ms" +
                ", count: " + scanInfos.size());
        return scanInfos;
    }

    /**
     * 获取带有风险的完整的app信息
     */
    @NonNull
    public List<AppVirusScanInfo> getVirusScanInfoList() {
        // Same read as getAllInstalledApps, but SQL filters it to rows whose virus column is
        // nonzero, that is, rows written with isVirus true. It never returns null; an error gives
        // the rows read before it.
        List<AppVirusScanInfo> scanInfos = new ArrayList<AppVirusScanInfo>();
        Cursor c = null;
        try {
            c = queryInternal(
                    TABLE_APP_VIRUS_SCAN.TABLE_NAME,
                    null,
                    TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS + "<>0",
                    null,
                    null,
                    null,
                    null);
            if (c != null) {
                while (c.moveToNext()) {
                    AppVirusScanInfo info = cursorToScanInfo(c);
                    scanInfos.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return scanInfos;
    }

    /**
     * Writes one record keyed by its package name. Returns the row id from insertOrUpdate, or -1
     * for a null record, a failed insert, or an update that matched no row.
     */
    public long insertScanInfo(AppVirusScanInfo appScanInfo) {
        ContentValues values = toContentValues(appScanInfo);
        long id = -1;
        if (values != null) {
            id = insertOrUpdate(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
            LogUtil.info("MS-SDK", "insert value " + id);
        }
        return id;
    }

    /**
     * Writes every record in one transaction and returns false for a null or empty list or when
     * the callback throws, in which case none of the list's writes are kept. Null entries are
     * skipped. Two records with the same package name leave only the later one, because the second
     * write is an update of the first.
     */
    public boolean bulkInsertScanInfo(final List<AppVirusScanInfo> scanInfos) {
        if (scanInfos == null || scanInfos.size() == 0) {
            return false;
        }
        return runInTransaction(new DatabaseCallback() {
            @Override
            public void onCallback(Object database) {
                for (AppVirusScanInfo appScanInfo : scanInfos) {
                    ContentValues values = toContentValues(appScanInfo);
                    if (values != null) {
                        // insertOrUpdate takes the class lock again while runInTransaction already
                        // holds it on this thread; Java monitors are reentrant, so the thread does
                        // not block itself.
                        long id = insertOrUpdate(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + id);
                    }
                }
            }
        });
    }

    /**
     * Map variant of the bulk insert. The key is read but not used: each row's package name comes
     * from the record's own pkgName.
     */
    public boolean bulkInsertScanInfo(final Map<String, AppVirusScanInfo> scanInfoMap) {
        if (scanInfoMap == null || scanInfoMap.size() == 0) {
            return false;
        }
        return runInTransaction(new DatabaseCallback() {
            @Override
            public void onCallback(Object database) {
                for (Map.Entry<String, AppVirusScanInfo> entry : scanInfoMap.entrySet()) {
                    String pkgName = entry.getKey();
                    AppVirusScanInfo appScanInfo = entry.getValue();
                    ContentValues values = toContentValues(appScanInfo);
                    if (values != null) {
                        long id = insertOrUpdate(TABLE_APP_VIRUS_SCAN.TABLE_NAME, values);
                        LogUtil.info("MS-SDK", "insert value " + id);
                    }
                }
            }
        });
    }

    /**
     * Deletes, in one transaction, every row whose package name equals a listed record's pkgName.
     * A null element throws inside the callback, so every delete in the batch is rolled back, and
     * the ignored return value means the caller cannot tell.
     */
    public void deleteByPkgName(final List<AppVirusScanInfo> scanInfos) {
        if (scanInfos == null || scanInfos.size() == 0) {
            return;
        }
        runInTransaction(new DatabaseCallback() {
            @Override
            public void onCallback(Object database) {
                for (AppVirusScanInfo appScanInfo : scanInfos) {
                    int count = deleteInternal(TABLE_APP_VIRUS_SCAN.TABLE_NAME,
                            TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?",
                            new String[]{ String.valueOf(appScanInfo.pkgName) });
                    LogUtil.info("MS-SDK", "delete value " + count);
                }
            }
        });
    }

    /**
     * Map variant of the delete: it deletes by each key, and the lists stored as values are not
     * read.
     */
    public void deleteByPkgName(final Map<String, List<AppVirusScanInfo>> scanInfoMap) {
        if (scanInfoMap == null || scanInfoMap.size() == 0) {
            return;
        }
        runInTransaction(new DatabaseCallback() {
            @Override
            public void onCallback(Object database) {
                for (Iterator<Map.Entry<String, List<AppVirusScanInfo>>> it = scanInfoMap.entrySet().iterator(); it.hasNext();) {
                    String key = it.next().getKey();
                    int count = deleteInternal(TABLE_APP_VIRUS_SCAN.TABLE_NAME,
                            TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?",
                            new String[]{ String.valueOf(key) });
                    LogUtil.info("MS-SDK", "delete value " + count);
                }
            }
        });
    }

    /**
     * Builds the row for one record; a null record gives null, which every caller treats as a
     * skip. _id is not set, so SQLite assigns a new id on insert and an update keeps the old one.
     * A null appName, pkgName or sourceDir breaks the table's NOT NULL rules, and the write then
     * fails.
     */
    public final ContentValues toContentValues(AppVirusScanInfo info) {
        if (info == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME, info.appName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME, info.pkgName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR, info.sourceDir);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE, info.verCode);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME, info.firstInstallTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME, info.latestUpdateTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5, info.fileMD5String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5, info.sigMD5String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE, info.fileSize);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS, info.isVirus ? 1 : 0);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE, info.virusType);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL, info.virusLevel);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME, info.virusName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME, info.genuinePkgName);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC, info.virusDesc);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME, info.checkTime);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU, info.isCtu ? 1 : 0);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1, info.fileSHA1String);
        values.put(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME, info.verName);
        return values;
    }

    @NonNull
    public final AppVirusScanInfo cursorToScanInfo(Cursor c) {
        AppVirusScanInfo info = new AppVirusScanInfo();
        info.appName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_APP_NAME));
        info.pkgName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME));
        info.sourceDir = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SOURCE_DIR));
        info.verCode = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_CODE));
        info.verName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VERSION_NAME));
        info.firstInstallTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FIRST_INSTALLTIME));
        info.latestUpdateTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_LAST_UPDATETIME));
        info.fileMD5String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_MD5));
        info.sigMD5String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_SIG_MD5));
        info.fileSize = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_FILE_SIZE));
        info.isVirus = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_VIRUS)) != 0;
        info.virusType = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_TYPE));
        info.virusLevel = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_LEVEL));
        info.virusName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_NAME));
        info.genuinePkgName = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_GENUINE_PKG_NAME));
        info.virusDesc = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_VIRUS_DESC));
        info.checkTime = c.getLong(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_CHECK_TIME));
        info.isCtu = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_IS_CTU)) != 0;
        info.fileSHA1String = c.getString(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_MF_SHA1));
        return info;
    }

    /**
     * Runs the callback inside one transaction under the class lock and returns true only when the
     * callback finished without throwing. An exception is printed and not rethrown; endTransaction
     * without a success mark rolls back all of the callback's writes.
     */
    public final boolean runInTransaction(DatabaseCallback callback) {
        synchronized (AppVirusDBHelper.class) {
            boolean commited = false;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                callback.onCallback(this);
                // Must come after the callback, because endTransaction commits only when this mark
                // has been set.
                database.setTransactionSuccessful();
                commited = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            return commited;
        }
    }

    /**
     * The lock covers only opening the database and issuing the query; the caller reads and closes
     * the returned cursor outside it. Returns null when no writable database is returned.
     */
    public final Cursor queryInternal(
            String tableName,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy) {
        synchronized (AppVirusDBHelper.class) {
            Cursor c = null;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database == null) {
                return null;
            }
            c = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
            return c;
        }
    }

    /**
     * Upsert keyed by package name. It returns the new or existing row id, or -1 when the insert
     * fails or the update changes no row. Example: the first write for a package inserts a row and
     * returns its new id, say 7; a second write for the same package finds 7, updates that row by
     * _id and returns 7. The lookup and the write run under one lock, so no other thread can
     * insert the same package in between and trip the UNIQUE rule.
     */
    public final long insertOrUpdate(String tableName, ContentValues values) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database == null) {
                return -1l;
            }
            // The package name in values drives the lookup that decides between insert and update.
            String pkgName = values.getAsString(TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME);
            int id = queryIdByPkgName(tableName, pkgName);
            if (-1 == id) {
                return insertInternal(tableName, values);
            } else { // update
                if (updateInternal(tableName, values, TABLE_APP_VIRUS_SCAN.COLUMN_ID + "=?", new String[]{ Integer.toString(id) }) > 0) {
                    return id;
                }
                return -1l;
            }
          }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, so a constraint violation
     * shows up here only as -1.
     */
    public final long insertInternal(String tableName, ContentValues values) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            long id = -1l;
            if (database != null) {
                id = database.insert(tableName, null, values);
            }
            return id;
        }
    }

    /**
     * Returns the number of rows changed, not a row id; 0 means no row matched the where clause.
     */
    public final long updateInternal(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            long id = -1;
            if (database != null) {
                id = database.update(tableName, values, whereClause, whereArgs);
            }
            return id;
        }
    }

    /**
     * Returns the number of rows deleted; 0 when none matched or when no database was returned.
     */
    public final int deleteInternal(String tableName, String whereClause, String[] whereArgs) {
        synchronized (AppVirusDBHelper.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            int count = 0;
            if (database != null) {
                count = database.delete(tableName, whereClause, whereArgs);
            }
            return count;
        }
    }

    /**
     * Returns the _id of the row for pkgName, or -1 when there is no such row or the query throws.
     * A null pkgName makes argument binding throw, which also gives -1. The exception is
     * discarded, so a failed lookup looks like a missing row and insertOrUpdate then tries an
     * insert.
     */
    public final int queryIdByPkgName(String tableName, String pkgName) {
        int id = -1;
        Cursor c = null;
        try {
            c = queryInternal(
                    tableName,
                    new String[] { TABLE_APP_VIRUS_SCAN.COLUMN_ID },
                    TABLE_APP_VIRUS_SCAN.COLUMN_PKG_NAME + "=?",
                    new String[] {pkgName},
                    null,
                    null,
                    null
            );
            // The package column is UNIQUE, so at most one row matches and reading the first row
            // is enough.
            if (c != null && c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex(TABLE_APP_VIRUS_SCAN.COLUMN_ID));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return id;
    }

    /**
     * Schema for the single scan table: the column-name constants used by every query here and the
     * SQL that creates the table. The column order in CREATE_TABLE_SQL differs from the order of
     * the constants, which does no harm because rows are always read and written by column name.
     */
    public static class TABLE_APP_VIRUS_SCAN {
        // 表名
        public static final String TABLE_NAME = "a";

        // column
        public static final String COLUMN_ID                    = "_id";
        public static final String COLUMN_APP_NAME              = "a";
        public static final String COLUMN_PKG_NAME              = "b";
        public static final String COLUMN_SOURCE_DIR            = "c";
        public static final String COLUMN_VERSION_CODE          = "d";
        public static final String COLUMN_VERSION_NAME          = "e";
        public static final String COLUMN_FIRST_INSTALLTIME     = "f";
        public static final String COLUMN_LAST_UPDATETIME       = "g";
        public static final String COLUMN_FILE_MD5              = "h";
        public static final String COLUMN_SIG_MD5               = "i";
        public static final String COLUMN_MF_SHA1               = "j";
        public static final String COLUMN_FILE_SIZE             = "k";

        public static final String COLUMN_IS_VIRUS              = "l";
        public static final String COLUMN_VIRUS_TYPE            = "n";
        public static final String COLUMN_VIRUS_LEVEL           = "o";
        public static final String COLUMN_VIRUS_NAME            = "p";
        public static final String COLUMN_GENUINE_PKG_NAME      = "q";
        public static final String COLUMN_VIRUS_DESC            = "r";
        public static final String COLUMN_CHECK_TIME            = "s";
        public static final String COLUMN_IS_CTU                = "m";

        /**
         * IF NOT EXISTS makes the statement do nothing when the table already exists. _id INTEGER
         * PRIMARY KEY aliases the SQLite rowid, so it is the id returned by insert. The package
         * column is UNIQUE NOT NULL, which is why insertOrUpdate looks the row up before writing.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_ID                + " INTEGER PRIMARY KEY," +
                COLUMN_APP_NAME          + " TEXT NOT NULL," +
                COLUMN_PKG_NAME          + " TEXT UNIQUE NOT NULL," +
                COLUMN_SOURCE_DIR        + " TEXT NOT NULL," +
                COLUMN_VERSION_CODE      + " INTEGER," +
                COLUMN_VERSION_NAME      + " TEXT," +
                COLUMN_FIRST_INSTALLTIME + " INTEGER," +
                COLUMN_LAST_UPDATETIME   + " INTEGER," +
                COLUMN_FILE_MD5          + " TEXT," +
                COLUMN_SIG_MD5           + " TEXT," +
                COLUMN_MF_SHA1           + " TEXT," +
                COLUMN_FILE_SIZE         + " INTEGER," +
                COLUMN_IS_VIRUS          + " INTEGER," +
                COLUMN_IS_CTU            + " INTEGER," +
                COLUMN_VIRUS_TYPE        + " INTEGER," +
                COLUMN_VIRUS_LEVEL       + " INTEGER," +
                COLUMN_VIRUS_NAME        + " TEXT," +
                COLUMN_GENUINE_PKG_NAME  + " TEXT," +
                COLUMN_VIRUS_DESC        + " TEXT," +
                COLUMN_CHECK_TIME        + " INTEGER" +
                ")";

        public static void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        /**
         * Empty: there are no migration steps, so an upgrade leaves the table and rows as they
         * are.
         */
        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Drops the table if it exists; its rows are lost, and onCreate must run again before the
         * table can be read or written.
         */
        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("drop table if exists " + TABLE_NAME);
        }
    }

}
