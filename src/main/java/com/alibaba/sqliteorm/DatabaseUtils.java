/*
 * Builds SQL text for table entry classes: CREATE TABLE, CREATE INDEX, INSERT, REPLACE, UPDATE,
 * ALTER, DELETE and DROP statements, all from the column metadata that getTableInfo returns for a
 * class. Table names are quoted through Android's appendEscapedSQLString, and an empty table
 * argument falls back to the class's own table name. Index creation runs in two passes:
 * collectIndexColumns groups columns by index name and position, then appendIndexStatements turns
 * each group into one statement. getTableName works the other way, pulling the table name back out
 * of an INSERT, REPLACE or SELECT string.
 */
package com.alibaba.sqliteorm;

import android.text.TextUtils;

import com.alibaba.sqliteorm.core.TableClassPool;
import com.alibaba.sqliteorm.core.table.ColumnType;
import com.alibaba.sqliteorm.core.table.DataType;
import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.core.table.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对SQLite对应功能的封装
 */
public class DatabaseUtils {

    /**
     * The CONFLICT_* values are indexes into CONFLICT_CLAUSES, e.g. CONFLICT_REPLACE = 5 selects "
     * OR REPLACE "; a value outside 0 to 5 throws ArrayIndexOutOfBoundsException in
     * buildInsertStatement.
     */
    public static final int CONFLICT_ABORT = 2;

    public static final int CONFLICT_FAIL = 3;

    public static final int CONFLICT_IGNORE = 4;

    public static final int CONFLICT_NONE = 0;

    public static final int CONFLICT_REPLACE = 5;

    public static final int CONFLICT_ROLLBACK = 1;

    public static final String[] CONFLICT_CLAUSES = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ",
        " OR REPLACE "};

    /**
     * Emits one CREATE [UNIQUE] INDEX IF NOT EXISTS statement per map entry, with columns ordered
     * by ascending sequence; the map's lists are sorted in place and the builder is cleared after
     * each statement so it can be reused.
     */
    public static void appendIndexStatements(String table, List<String> list, Map<String, List<IndexColumn>> map, boolean unique) {
        StringBuilder stringBuilder = new StringBuilder(128);
        Comparator<IndexColumn> comparator = new Comparator<IndexColumn>() {
            @Override
            public int compare(IndexColumn colA, IndexColumn colB) {
                return (colA.sequence - colB.sequence);
            }
        };
        for (Map.Entry<String, List<IndexColumn>> entry : map.entrySet()) {
            stringBuilder.append("CREATE ");
            if (unique) {
                stringBuilder.append("UNIQUE ");
            }
            stringBuilder.append("INDEX IF NOT EXISTS ");
            // The index name is appended as is, while the table name is quoted.
            stringBuilder.append(entry.getKey());
            stringBuilder.append(" ON ");
            appendEscapedString(stringBuilder, table);
            stringBuilder.append('(');
            List<IndexColumn> indexColumns = entry.getValue();
            Collections.sort(indexColumns, comparator);
            boolean first = true;
            for (IndexColumn indexColumn : indexColumns) {
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(indexColumn.columnName);
            }
            stringBuilder.append(')');
            list.add(stringBuilder.toString());
            stringBuilder.setLength(0);
        }
    }

    /**
     * Wraps the string in single quotes and doubles any quote inside it, e.g. a'b becomes 'a''b'.
     */
    public static void appendEscapedString(StringBuilder stringBuilder, String str) {
        android.database.DatabaseUtils.appendEscapedSQLString(stringBuilder, str);
    }

    /**
     * Each entry has the form name or name:sequence, and entries that share a name across columns
     * form one composite index. Example: table msg and entry "idx_time:2" give key msg_idx_time
     * with sequence 2, while "idx: 2" gets sequence 0 because toInt cannot parse " 2".
     */
    public static void collectIndexColumns(String table, ColumnType column, Map<String, List<IndexColumn>> map, boolean unique) {
        String[] indexes;
        if (unique) {
            indexes = column.uniqueIndexName;
        } else {
            indexes = column.indexName;
        }
        if (indexes == null) {
            return;
        }
        int arrayLength = indexes.length;
        for (int i = 0; i < arrayLength; i++) {
            String indexName = indexes[i];
            if (TextUtils.isEmpty(indexName)) {
                continue;
            }
            int sequence = 0;
            int semicolon = indexName.indexOf(":");
            // An entry that starts with ':' has no name and is skipped.
            if (semicolon == 0) {
                continue;
            }
            if (semicolon != -1) {
                sequence = toInt(indexName.substring(semicolon + 1));
                indexName = indexName.substring(0, semicolon);
            }
            indexName = indexName.trim();
            // Any non-null table adds a prefix, so an empty string gives names that begin with
            // '_'.
            if (null != table) {
                indexName = table + "_" + indexName;
            }
            List<IndexColumn> indexColumns = map.get(indexName);
            if (null == indexColumns) {
                indexColumns = new ArrayList<IndexColumn>();
                map.put(indexName, indexColumns);
            }
            indexColumns.add(new IndexColumn(column.name, sequence));
        }
    }

    /**
     * An id column is always written as INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ignoring its
     * data type, default and nullable settings; other columns get name, type, an optional DEFAULT
     * and NOT NULL.
     */
    public static void appendColumnDefinition(ColumnType column, StringBuilder stringBuilder) {
        DataType dataType = column.fieldConverter.getDataType();
        stringBuilder.append(column.name);
        if (column.id) {
            stringBuilder.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT");
        } else {
            stringBuilder.append(" ");
            stringBuilder.append(dataType.getValue());
            Object ov = column.defaultValue;
            if (null != ov) {
                stringBuilder.append(" DEFAULT ");
                // Only TEXT defaults are quoted; any other default is written through toString()
                // without escaping.
                if (dataType == DataType.TEXT) {
                    String sql = ov.toString();
                    appendEscapedString(stringBuilder, sql);
                } else {
                    stringBuilder.append(ov);
                }
            }
            if (!column.nullable) {
                stringBuilder.append(" NOT NULL");
            }
        }
    }

    /**
     * With columns id, name and age, no conflict clause and insertId false, this gives INSERT INTO
     * 'T'(name,age) VALUES (?,?); the number of placeholders always matches the columns listed, in
     * getColumnTypes order.
     */
    public static String buildInsertStatement(TableInfo<?> tableInfo, String table, int conflictAlgorithm, boolean insertId) {
        if (TextUtils.isEmpty(table)) {
            table = tableInfo.getTableName();
        }
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("INSERT");
        stringBuilder.append(CONFLICT_CLAUSES[conflictAlgorithm]);
        stringBuilder.append(" INTO ");
        appendEscapedString(stringBuilder, table);
        stringBuilder.append('(');

        StringBuilder values = new StringBuilder(32);
        ColumnType[] columnTypes = tableInfo.getColumnTypes();
        boolean first = true;
        for (ColumnType column : columnTypes) {
            if (column.id && !insertId) {
                continue;
            }
            if (first) {
                values.append("?");
                first = false;
            } else {
                stringBuilder.append(",");
                values.append(",?");
            }
            stringBuilder.append(column.name);
        }
        stringBuilder.append(") VALUES (").append(values).append(')');
        return stringBuilder.toString();
    }

    /**
     * Only null or an empty string counts as blank; whitespace is returned unchanged.
     */
    public static String defaultIfBlank(String text, String defaultValue) {
        return (text == null || text.length() == 0) ? defaultValue : text;
    }

    /**
     * Produces UPDATE 'T' SET name=?,age=? with id columns skipped and no WHERE clause, so the
     * bind values follow getColumnTypes order without the id.
     */
    public static String buildUpdateStatement(TableInfo<? extends TableEntry> tableInfo, String table) {
        if (TextUtils.isEmpty(table)) {
            table = tableInfo.getTableName();
        }
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("UPDATE ");
        appendEscapedString(stringBuilder, table);
        stringBuilder.append(" SET ");
        ColumnType[] columnTypes = tableInfo.getColumnTypes();
        boolean first = true;
        for (ColumnType column : columnTypes) {
            if (column.id) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                stringBuilder.append(",");
            }
            stringBuilder.append(column.name).append("=?");
        }
        return stringBuilder.toString();
    }

    /**
     * Strips one pair of surrounding single quotes ('msg' becomes msg) but does not collapse
     * doubled quotes inside.
     */
    public static String unquote(String str) {
        int str_length = str.length();
        if (str_length > 1 && str.charAt(0) == '\'' && str.charAt(str_length - 1) == '\'') {
            str = str.substring(1, str_length - 1);
        }
        return str;
    }

    /**
     * Returns 0 for null, empty or unparseable text, so a bad index sequence sorts as position 0
     * instead of failing.
     */
    public static int toInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public static String getAddColumnStatement(String table, ColumnType columnType) {
        if (null == columnType) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("ALTER TABLE ");
        appendEscapedString(stringBuilder, table);
        stringBuilder.append(" ADD ");
        appendColumnDefinition(columnType, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Has no WHERE clause, so running it removes every row while keeping the table.
     */
    public static String getClearTableStatement(String table) {
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        appendEscapedString(builder, table);
        return builder.toString();
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return getTableInfo(clazz).getColumnNames();
    }

    /**
     * Index names are collected with the caller's table argument before the fallback below, so a
     * null table leaves the names unprefixed while the ON clause still uses the class's table
     * name.
     */
    public static List<String> getCreateIndexStatements(Class<? extends TableEntry> clazz, String table) {
        List<String> list = new ArrayList<String>();
        TableInfo<?> tableInfo = getTableInfo(clazz);
        Map<String, List<IndexColumn>> nonUnique = new HashMap<String, List<IndexColumn>>();
        Map<String, List<IndexColumn>> unique = new HashMap<String, List<IndexColumn>>();
        ColumnType[] columnTypes = tableInfo.getColumnTypes();
        for (ColumnType column : columnTypes) {
            // Unique and non-unique names live in separate maps, so the same name can produce one
            // statement of each kind.
            collectIndexColumns(table, column, nonUnique, false);
            collectIndexColumns(table, column, unique, true);
        }
        if (TextUtils.isEmpty(table)) {
            table = tableInfo.getTableName();
        }
        appendIndexStatements(table, list, nonUnique, false);
        appendIndexStatements(table, list, unique, true);
        return list;
    }

    public static String getCreateTableStatement(Class<? extends TableEntry> clazz, String table) {
        TableInfo<?> tableInfo = getTableInfo(clazz);
        if (TextUtils.isEmpty(table)) {
            table = tableInfo.getTableName();
        }
        StringBuilder stringBuilder = new StringBuilder(256);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        appendEscapedString(stringBuilder, table);
        stringBuilder.append('(');

        boolean first = true;
        ColumnType[] columnTypes = tableInfo.getColumnTypes();
        for (ColumnType column : columnTypes) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(",");
            }
            appendColumnDefinition(column, stringBuilder);
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    /**
     * Has no IF EXISTS and no quoting, so the name must be an index that exists and is written as
     * valid SQL.
     */
    public static String getDropIndexStatement(String indexName) {
        return "DROP INDEX " + indexName;
    }

    public static String getDropTableStatement(String table) {
        StringBuilder sb = new StringBuilder(32);
        sb.append("DROP TABLE IF EXISTS ");
        appendEscapedString(sb, table);
        return sb.toString();
    }

    public static String getInsertStatement(Class<? extends TableEntry> clazz, String table) {
        return getInsertWithOnConflict(clazz, table, CONFLICT_NONE);
    }

    public static String getInsertWithOnConflict(Class<? extends TableEntry> clazz, String table, int conflictAlgorithm) {
        TableInfo<?> tableInfo = getTableInfo(clazz);
        return buildInsertStatement(tableInfo, table, conflictAlgorithm, false);
    }

    public static String getReplaceStatement(Class<? extends TableEntry> clazz, String table) {
        return getInsertWithOnConflict(clazz, table, CONFLICT_REPLACE);
    }

    /**
     * Includes the id column, so rows are replaced by matching id instead of getting a new
     * autoincrement value.
     */
    public static String getReplaceStatementWithId(Class<? extends TableEntry> clazz, String table) {
        TableInfo<?> tableInfo = getTableInfo(clazz);
        return buildInsertStatement(tableInfo, table, CONFLICT_REPLACE, true);
    }

    /**
     * TableClassPool returning null is reported as IllegalArgumentException naming the class.
     */
    public static TableInfo<?> getTableInfo(Class<? extends TableEntry> clazz) {
        TableInfo<?> tableInfo = TableClassPool.getInstance().getAndSet(clazz);
        if (null == tableInfo) {
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " is not a valid TableEntry");
        }
        return tableInfo;
    }

    /**
     * Returns null for strings shorter than 14 characters after trimming and for any statement
     * other than INSERT, REPLACE or SELECT.
     */
    public static String getTableName(String sql) {
        sql = sql.trim();
        int sql_length = sql.length();
        if (sql_length < 14) { // A smaller SQL string would not have a table
                               // name
            return null;
        }

        String prefix = sql.substring(0, 3).toUpperCase();

        if (prefix.equals("INS") || prefix.equals("REP")) {
            // Example: "INSERT INTO msg(a) VALUES (?)" finds '(' at 15, into_part " INTO msg"
            // finds " INTO " at 0, so the name starts at 6 + 0 + 6 = 12 and substring(12, 15)
            // gives msg. Because the " INTO " search starts at 6, the offset is still right for
            // REPLACE and INSERT OR REPLACE.
            int into_clause = sql.indexOf("(", 14);
            if (into_clause == -1) {
                return null;
            }

            String into_part = sql.substring(6, into_clause);

            int table_name_part_index = into_part.toUpperCase().indexOf(" INTO ");

            if (table_name_part_index == -1) {
                return null;
            }

            int table_name_index = 6 + table_name_part_index + 6;
            return unquote(sql.substring(table_name_index, into_clause).trim());
        } else if (prefix.equals("SEL")) {
            String sql_toupper = sql.toUpperCase();

            int from_clause = sql_toupper.indexOf(" FROM ", 8);
            if (from_clause == -1) {
                return null;
            }

            int table_name_index = from_clause + 6;

            String remaining_from_clause = sql_toupper.substring(table_name_index).trim();
            // The sql was already trimmed, so this counts only the spaces between FROM and the
            // name. Example: "SELECT * FROM  'msg' WHERE a=1" has length 30, the name index is 14
            // and the trimmed rest has length 15, giving 1 space; substring(14, 20) then trims and
            // unquotes to msg.
            int leading_spaces = sql_length - table_name_index - remaining_from_clause.length();

            int table_name_end = remaining_from_clause.indexOf(" ");
            int table_name_length = table_name_end == -1 ? remaining_from_clause.length() : table_name_end;

            // The name is cut from the original sql, not the upper-case copy, so its case is
            // preserved.
            String table_name = sql.substring(table_name_index, table_name_length + table_name_index + leading_spaces)
                    .trim();

            if (table_name.endsWith(";")) {
                table_name = table_name.substring(0, table_name.length() - 1);
            }

            return unquote(table_name);
        }

        return null;
    }

    public static String getUpdateStatement(Class<? extends TableEntry> clazz, String table) {
        TableInfo<?> tableInfo = getTableInfo(clazz);
        return buildUpdateStatement(tableInfo, table);
    }

    /**
     * One column of an index; sequence sets its position when the index has more than one column.
     */
    public static class IndexColumn {
        public String columnName;

        public int sequence;

        public IndexColumn(String columnName, int sequence) {
            this.columnName = columnName;
            this.sequence = sequence;
        }
    }
}
