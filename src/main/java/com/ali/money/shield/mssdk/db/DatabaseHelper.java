package com.ali.money.shield.mssdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache database manager.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Cached database name.
   */
  public static final String DB_NAME = "mssdk.db";

  /**
   * Database version.
   */
  public static final int DB_VERSION = 1;

  /**
   * Map contains name and tables' helper classes.
   */
  public static HashMap<String, ITableHelper> tableHelpers = new HashMap<String, ITableHelper>();

  /**
   * Instance of {@link DatabaseHelper}.
   */
  public static volatile DatabaseHelper instance;

  /**
   * MS-SDK database manager instance.
   *
   * @param context The Android's context.
   */
  public DatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  /**
   * Add table helper.
   *
   * @param tbName Table name.
   * @param tableHelper ITableHelper instance of the table.
   */
  public static void addTableHelper(String tbName, ITableHelper tableHelper) {
    // A helper added under an existing name replaces the earlier one. Helpers must be added before
    // the database is first created, because onCreate runs only for a new database file.
    tableHelpers.put(tbName, tableHelper);
  }

  /**
   * Get instance of {@link DatabaseHelper}.
   *
   * @param context Android context.
   * @return Instance of {@link DatabaseHelper}.
   */
  public static DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (DatabaseHelper.class) {
        if (instance == null) {
          // Only the first context passed is kept. Later calls ignore their argument.
          instance = new DatabaseHelper(context);
        }
      }
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    for (Map.Entry<String, ITableHelper> entry : tableHelpers.entrySet()) {
      entry.getValue().onCreate(db);
    }
  }

  /**
   * Raising DB_VERSION makes this run, and as written it leaves existing tables unchanged.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
