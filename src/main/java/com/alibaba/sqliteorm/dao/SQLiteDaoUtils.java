/*
 * Static helpers shared by the DAO. They copy one cursor row into an entity's fields using the
 * column metadata that DatabaseUtils keeps for the class. They also build insert and update SQL
 * text from that metadata, and read the current database name and the safe flag from
 * SQLiteOrmManager.
 */
package com.alibaba.sqliteorm.dao;

import android.database.Cursor;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.alibaba.sqliteorm.core.table.ColumnType;
import com.alibaba.sqliteorm.core.table.TableEntry;

public class SQLiteDaoUtils {

    public static void fillEntityFromCursor(Class<? extends TableEntry> entityClass, Object entity, Cursor cursor) {
        ColumnType[] columnTypes = DatabaseUtils.getTableInfo(entityClass).getColumnTypes();
        int columnCount = columnTypes.length;

        // when all columns were selected, cursor positions match the column order
        boolean moreFullSelectedSql = false;
        // The positional shortcut is used only when the cursor's column names follow table-info
        // order; otherwise columns are looked up by name.
        if (cursor.getColumnCount() == columnCount) {
            moreFullSelectedSql = true;
            for (int i = 0; i < columnCount; i++) {
                if (!columnTypes[i].name.equalsIgnoreCase(cursor.getColumnName(i))) {
                    moreFullSelectedSql = false;
                    break;
                }
            }
        }
        for (int i = 0; i < columnCount; i++) {
            ColumnType columnType = columnTypes[i];
            // For example, with table columns _id, name, age and a cursor over name, age, the
            // counts differ, so lookup is by name: name maps to 0, age maps to 1, and _id gets -1
            // and is skipped.
            int columnIndex = moreFullSelectedSql ? i : cursor.getColumnIndex(columnType.name);
            if (columnIndex >= 0) {
                try {
                    // Lets reflection write private fields; without it, set would throw
                    // IllegalAccessException.
                    columnType.field.setAccessible(true);
                    Object o = columnType.fieldConverter.resultToJava(cursor, columnIndex);
                    // A null converted value leaves the field as it was, so the value set by the
                    // constructor survives.
                    if (o != null) {
                        columnType.field.set(entity, o);
                    }
                } catch (IllegalAccessException e) {
                    // Only this column is lost; the loop goes on filling the remaining fields.
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getInsertSql(Class<? extends TableEntry> entityClass, String tableName) {
        return DatabaseUtils.getInsertStatement(entityClass, tableName);
    }

    public static String getUpdateSqlWhere(Class<? extends TableEntry> entityClass, String tableName, String whereClause) {
        // Appends the clause after " where " as given, so getUpdateSqlWhereId produces the update
        // statement followed by " where  _id=? ".
        return new StringBuilder(DatabaseUtils.getUpdateStatement(entityClass, tableName)).append(" where ").append(whereClause).toString();
    }

    public static String getUpdateSqlWhereId(Class<? extends TableEntry> entityClass, String tableName) {
        return getUpdateSqlWhere(entityClass, tableName, " _id=? ");
    }

    public static String getCurrentDbName() {
        return SQLiteOrmManager.getInstance().getDbName();
    }

    public static String getTableName(Class<? extends TableEntry> entityClass) {
        return DatabaseUtils.getTableInfo(entityClass).getTableName();
    }

    public static boolean getIsSafe() {
        return SQLiteOrmManager.getInstance().getIsSafe();
    }
}
