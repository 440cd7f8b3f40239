/*
 * Supplies table names for entity classes by passing each class to SQLiteDaoUtils.getTableName, so
 * the naming rule lives there.
 */
package com.alibaba.sqliteorm.core;

import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.dao.SQLiteDaoUtils;

/**
 * @description {默认表名生成器}
 */
public class DefaultTableNameGenerator implements TableNameGenerator {
    @Override
    public String generateName(Class<? extends TableEntry> cls) {
        return SQLiteDaoUtils.getTableName(cls);
    }
}
