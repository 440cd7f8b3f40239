/*
 * Contract that turns an entity class into a table name string.
 */
package com.alibaba.sqliteorm.core;

import com.alibaba.sqliteorm.core.table.TableEntry;

/**
 * @description {表名生成器}
 */
public interface TableNameGenerator {
    String generateName(Class<? extends TableEntry> cls);
}
