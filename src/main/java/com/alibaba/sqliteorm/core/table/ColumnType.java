/*
 * Describes one table column built from a field annotated with DBColumn. It records the column
 * name, the reflected field and a converter picked by the field's exact Java type. It also carries
 * the default value, nullability, key flag, index names and sort key. fieldToColumn fills these
 * from the annotation, and getFieldValue reads the field reflectively when an entry is bound.
 */
package com.alibaba.sqliteorm.core.table;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.core.table.types.BlobType;
import com.alibaba.sqliteorm.core.table.types.BooleanType;
import com.alibaba.sqliteorm.core.table.types.DoubleType;
import com.alibaba.sqliteorm.core.table.types.FieldConverter;
import com.alibaba.sqliteorm.core.table.types.FloatType;
import com.alibaba.sqliteorm.core.table.types.IntegerType;
import com.alibaba.sqliteorm.core.table.types.LongType;
import com.alibaba.sqliteorm.core.table.types.ShortType;
import com.alibaba.sqliteorm.core.table.types.StringType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ColumnType {
    public static final String SEP_COMMA = ",";
    public static final String SEP_COLON = ":";


    /**
     * Keyed by exact field type, so only String, byte[] and the primitives boolean, short, int,
     * long, float and double are mapped. A boxed type such as Integer finds no entry and is
     * rejected by fieldToColumn.
     */
    public static final Map<Class<?>, FieldConverter> converters = new HashMap<Class<?>, FieldConverter>(8);

    public String name;
    public Field field;
    public FieldConverter fieldConverter;
    public String defaultValue;
    public boolean nullable = true;
    public boolean id;
    /**
     * Always an array after fieldToColumn, and empty when the annotation names no index.
     */
    public String[] indexName;
    public String[] uniqueIndexName;
    public int sort;

    static {
        converters.put(String.class, new StringType());
        converters.put(boolean.class, new BooleanType());
        converters.put(short.class, new ShortType());
        converters.put(int.class, new IntegerType());
        converters.put(long.class, new LongType());
        converters.put(float.class, new FloatType());
        converters.put(double.class, new DoubleType());
        converters.put(byte[].class, new BlobType());
    }


    /**
     * Splits on commas without trimming, so "a,b" gives {"a","b"} and "a, b" gives {"a"," b"}.
     * Null gives an empty array, and a name with no comma becomes a single-element array.
     */
    public static String[] splitNames(String indexes) {
        if (indexes == null || indexes.length() == 0) {
            return new String[0];
        }
        if (indexes.contains(SEP_COMMA)) {
            return indexes.split(SEP_COMMA);
        }
        return new String[]{indexes};
    }

    /**
     * Returns null for a field without DBColumn, letting callers skip unmapped fields.
     */
    public static ColumnType fieldToColumn(Field field) {
        final DBColumn dbColumn = field.getAnnotation(DBColumn.class);
        if (dbColumn != null) {
            return fieldToColumn(field, dbColumn);
        }
        return null;
    }


    public static ColumnType fieldToColumn(final Field field, final DBColumn dbColumn) {
        final ColumnType columnType = new ColumnType();
        columnType.field = field;
        // Uses the annotation name or, via DatabaseUtils.defaultIfBlank, the Java field name.
        columnType.name = DatabaseUtils.defaultIfBlank(dbColumn.name(), field.getName());

        final FieldConverter fieldConverter = converters.get(field.getType());
        // Fails construction for any field type missing from converters.
        if (fieldConverter == null) {
            throw new IllegalArgumentException("Unsupported field type for " + field.getName());
        }
        columnType.fieldConverter = fieldConverter;

        String defValue = dbColumn.defaultValue();
        // DEFAULT_STRING is the annotation's marker for "no default", in which case defaultValue
        // stays null.
        if (!DBColumn.DEFAULT_STRING.equals(defValue)) {
            columnType.defaultValue = defValue;
        }

        columnType.nullable = dbColumn.nullable();
        columnType.id = dbColumn.id();
        columnType.sort = dbColumn.sort();

        columnType.indexName = splitNames(dbColumn.indexName());
        columnType.uniqueIndexName = splitNames(dbColumn.uniqueIndexName());

        return columnType;
    }


    /**
     * Primitive fields come back boxed. If reflection throws, the stack trace is printed and null
     * is returned.
     */
    public Object getFieldValue(Object data) {
        Object obj = null;
        try {
            field.setAccessible(true);
            obj = field.get(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


}
