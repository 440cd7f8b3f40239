// Stand-in for the bundled ORM's table maker: creates and drops a model's table from its
// DatabaseTable/DatabaseField annotations on the platform's SQLite.
package com.alibaba.j256.ormlite.table;

import com.alibaba.j256.ormlite.dao.TableInfo;
import com.alibaba.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Creates or drops a model's annotated table; both methods always return 0 here, where the library
 * returns the count of statements run.
 */
public class TableUtils {
    public static int createTable(ConnectionSource source, Class<?> modelClass) throws SQLException {
        TableInfo info = TableInfo.of(modelClass);
        try {
            source.getDatabase().execSQL(info.createSql());
            for (String index : info.indexSql()) {
                source.getDatabase().execSQL(index);
            }
        } catch (RuntimeException e) {
            throw new SQLException(e);
        }
        return 0;
    }

    public static int dropTable(ConnectionSource source, Class<?> modelClass, boolean ignoreErrors) throws SQLException {
        try {
            source.getDatabase().execSQL("DROP TABLE " + (ignoreErrors ? "IF EXISTS " : "") + "`" + TableInfo.of(modelClass).table + "`");
        } catch (RuntimeException e) {
            if (!ignoreErrors) {
                throw new SQLException(e);
            }
        }
        return 0;
    }
}
