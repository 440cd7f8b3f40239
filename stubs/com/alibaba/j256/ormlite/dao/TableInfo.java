// Part of the bundled ORM's stand-in: a model's table and columns as its annotations name them.
package com.alibaba.j256.ormlite.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects, once per instance, the non-static DatabaseField-annotated fields of the class and its
 * superclasses, subclass first, together with their column names and the id column. createSql,
 * indexSql, values and read all walk these lists in the same order.
 */
public final class TableInfo {
    public final String table;
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    Field idField;
    String idColumn;

    private TableInfo(Class<?> type) {
        DatabaseTable t = type.getAnnotation(DatabaseTable.class);
        table = t != null && !t.tableName().isEmpty() ? t.tableName() : type.getSimpleName().toLowerCase();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                DatabaseField d = f.getAnnotation(DatabaseField.class);
                if (d == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                String column = d.columnName().isEmpty() ? f.getName() : d.columnName();
                fields.add(f);
                columns.add(column);
                if (d.id()) {
                    idField = f;
                    idColumn = column;
                }
            }
        }
    }

    public static TableInfo of(Class<?> type) {
        return new TableInfo(type);
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            DatabaseField d = f.getAnnotation(DatabaseField.class);
            sql.append(i > 0 ? ", " : "").append('`').append(columns.get(i)).append("` ").append(sqlType(f.getType()));
            if (d.id()) {
                sql.append(" PRIMARY KEY");
            }
            if (!d.canBeNull()) {
                sql.append(" NOT NULL");
            }
            if (d.unique() && !d.id()) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    public List<String> indexSql() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getAnnotation(DatabaseField.class).index()) {
                out.add("CREATE INDEX IF NOT EXISTS `" + table + "_" + columns.get(i) + "_idx` ON `" + table + "` (`"
                        + columns.get(i) + "`)");
            }
        }
        return out;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    ContentValues values(Object model) throws IllegalAccessException {
        ContentValues v = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Object value = fields.get(i).get(model);
            String c = columns.get(i);
            if (value == null) {
                v.putNull(c);
            } else if (value instanceof Boolean) {
                v.put(c, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                v.put(c, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                v.put(c, ((Number) value).longValue());
            } else {
                // Any other type, such as a Date or an enum, is stored as its toString text, where
                // ORMLite has its own persisters for these types.
                v.put(c, value.toString());
            }
        }
        return v;
    }

    Object read(Class<?> type, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object model = ctor.newInstance();
        for (int i = 0; i < fields.size(); i++) {
            int index = cursor.getColumnIndex(columns.get(i));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Field f = fields.get(i);
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(model, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cursor.getLong(index));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cursor.getInt(index) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(model, cursor.getDouble(index));
            } else if (t == float.class || t == Float.class) {
                f.set(model, cursor.getFloat(index));
            } else if (t == short.class || t == Short.class) {
                f.set(model, cursor.getShort(index));
            } else {
                // Every other field is given the column's string, so reading back a Date, enum,
                // byte or char field fails with an exception from Field.set.
                f.set(model, cursor.getString(index));
            }
        }
        return model;
    }
}
