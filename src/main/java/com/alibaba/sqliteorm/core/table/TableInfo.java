/*
 * Builds and holds the table metadata for an entry class. toTableInfo takes the table name from
 * DBTable, or from the class name. extractColumns gathers DBColumn fields from the class and all
 * its superclasses and orders them by sort. Both methods log and return null, rather than
 * throwing, when the annotations are missing. Column names are derived from the sorted descriptors
 * on first request and then cached.
 */
package com.alibaba.sqliteorm.core.table;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TableInfo<T extends TableEntry> {

    public String tableName;
    public Class<T> dataClass;
    public ColumnType[] columnTypes;
    public String[] columnNames;

    public TableInfo(final Class<T> dataClass, final String tableName, final ColumnType[] columnTypes) {
        this.dataClass = dataClass;
        this.tableName = tableName;
        this.columnTypes = columnTypes;
    }

    public static ColumnType[] extractColumns(Class<? extends TableEntry> dataClass) {
        List<ColumnType> columnTypes = new ArrayList<ColumnType>();
        final Class<?> superDataClass = null;
        Class<?> tmpClass = dataClass;
        // The stop value is null, so the walk covers every superclass up to and including Object.
        // It ends when getSuperclass returns null. Subclass fields are collected before superclass
        // fields.
        while (tmpClass != superDataClass) {
            Field[] fields = tmpClass.getDeclaredFields();
            for (Field field : fields) {
                final ColumnType columnType = ColumnType.fieldToColumn(field);
                if (columnType != null) {
                    columnTypes.add(columnType);
                }
            }
            tmpClass = tmpClass.getSuperclass();
        }
        if (columnTypes.isEmpty()) {
            Log.e("TableInfo", "No fields have a " + DBColumn.class.getSimpleName() + " annotation in " + dataClass.getName());
            return null;
        }
        final ColumnType[] columns = columnTypes.toArray(new ColumnType[columnTypes.size()]);
        // Arrays.sort on objects is stable, so columns with equal sort values keep collection
        // order. For example, _id with sort -1 comes first, and the other sort-0 columns follow in
        // the order they were collected.
        Arrays.sort(columns, new Comparator<ColumnType>() {
            @Override
            public int compare(ColumnType lhs, ColumnType rhs) {
                return lhs.sort - rhs.sort;
            }
        });
        return columns;
    }

    public static <T extends TableEntry> TableInfo<T> toTableInfo(Class<T> dataClass) {
        DBTable tableAnno = dataClass.getAnnotation(DBTable.class);
        if (tableAnno == null) {
            Log.w("TableInfo", dataClass.getName() + " has no Annotation " + DBTable.class.getSimpleName());
            return null;
        }
        String tableName = tableAnno.name();
        if (tableName == null || tableName.length() == 0) {
            // With no name given, a class named UserInfo maps to table "userinfo".
            tableName = dataClass.getSimpleName().toLowerCase();
        }
        ColumnType[] columns = extractColumns(dataClass);
        if (columns == null) {
            return null;
        }
        return new TableInfo<T>(dataClass, tableName, columns);
    }

    /**
     * Built once from columnTypes in their sorted order, then reused on later calls.
     */
    public String[] getColumnNames() {
        if (this.columnNames == null) {
            final int len = this.columnTypes.length;
            this.columnNames = new String[len];
            for (int i = 0; i < len; i++) {
                this.columnNames[i] = this.columnTypes[i].name;
            }
        }
        return this.columnNames;
    }

    public ColumnType[] getColumnTypes() {
        return this.columnTypes;
    }

    public Class<T> getDataClass() {
        return this.dataClass;
    }

    public String getTableName() {
        return this.tableName;
    }
}
