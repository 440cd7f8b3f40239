/*
 * Caches the TableInfo built for each entity class in one process-wide instance, so
 * TableInfo.toTableInfo runs once per class until clear or remove drops the entry.
 */
package com.alibaba.sqliteorm.core;

import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.core.table.TableInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * {TableInfo缓存}
 */
public class TableClassPool {
    /**
     * {TableInfo缓存}
     */
    public ConcurrentHashMap<Class<?>, TableInfo<?>> tableInfos = new ConcurrentHashMap<Class<?>, TableInfo<?>>();

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private TableClassPool() {
    }

    /**
     * {获取单例对象}
     *
     * @return 单例对象
     */
    public static TableClassPool getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization creates
        // the instance only once.
        return SingletonHolder.sInstance;
    }

    /**
     * {清空TableInfo缓存}
     */
    public void clear() {
        tableInfos.clear();
    }

    /**
     * {获取缓存中的TableInfo}
     *
     * @param cls {实体类型}
     * @return {TableInfo}
     */
    public TableInfo<?> get(Class<? extends TableEntry> cls) {
        return tableInfos.get(cls);
    }

    /**
     * {获取缓存中的TableInfo,没有的话就转换并将TableInfo缓存}
     *
     * @param cls {实体类型}
     * @return {TableInfo}
     */
    public TableInfo<?> getAndSet(Class<? extends TableEntry> cls) {
        // Lookup and insert are separate steps, so two threads may both convert and the later put
        // wins; a null conversion is not cached and is retried on the next call.
        TableInfo tableInfo = tableInfos.get(cls);
        if (tableInfo == null) {
            tableInfo = TableInfo.toTableInfo(cls);
            if (tableInfo != null) {
                put(cls, tableInfo);
            }
        }
        return tableInfo;
    }

    /**
     * {设置缓存TableInfo}
     *
     * @param cls       {实体类型}
     * @param tableInfo {TableInfo}
     */
    public void put(Class<? extends TableEntry> cls, TableInfo<? extends TableEntry> tableInfo) {
        tableInfos.put(cls, tableInfo);
    }

    /**
     * {清除类中的TableInfo}
     *
     * @param cls {实体类型}
     */
    public void remove(Class<? extends TableEntry> cls) {
        tableInfos.remove(cls);
    }

    /**
     * {单例辅助类}
     */
    public static class SingletonHolder {
        public static TableClassPool sInstance = new TableClassPool();
    }
}
