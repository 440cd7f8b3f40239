/*
 * Keeps global settings for the library (an application Context, a database name and an isSafe
 * flag) in one lazily created instance. init stores all three at once, and the Context and name
 * getters throw IllegalArgumentException with NOT_INIT_MESSAGE until init has given them values.
 */
package com.alibaba.sqliteorm;

import android.content.Context;
import android.text.TextUtils;

/**
 * 对SQLiteOrm库的一些全局配置信息维护操作的类
 * 
 */
public class SQLiteOrmManager {
    public Context appContext;

    public boolean isSafe = false;
    
    public String dbName;

    public static final String NOT_INIT_MESSAGE = "not init...";

    public static SQLiteOrmManager instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static SQLiteOrmManager getInstance() {
        if (null == instance) {
            instance = new SQLiteOrmManager();
        }
        return instance;
    }

    public Context getAppContext() {
        if (appContext == null) {
            throw new IllegalArgumentException(NOT_INIT_MESSAGE);
        }
        return appContext;
    }

    /**
     * An empty name is treated the same as a missing one and throws.
     */
    public String getDbName() {
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException(NOT_INIT_MESSAGE);
        }
        return dbName;
    }

    /**
     * Has no init check and returns false until init sets the flag.
     */
    public boolean getIsSafe() {
        return isSafe;
    }

    public synchronized void init(Context context, String dbName, boolean isSafe) {
        this.appContext = context;
        this.dbName = dbName;
        this.isSafe = isSafe;
    }
    
}
