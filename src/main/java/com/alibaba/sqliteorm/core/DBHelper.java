/*
 * Yields a database of type T; DBAdapter caches one per database name.
 */
package com.alibaba.sqliteorm.core;

public interface DBHelper<T> {
    T getDatabase();
}
