package com.alibaba.sqliteorm.core.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Database column
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    /**
     * Annotation members cannot default to null, so this value stands for "no default value".
     * ColumnType checks for it.
     */
    public static final String DEFAULT_STRING = "_ali_sqlite_val_";

    /**
     * Name of this column in the database table.
     */
    public abstract String name() default "";

    /**
     * 设置默认值
     * @return A default value for this column.
     */
    public abstract String defaultValue() default DEFAULT_STRING;

    /**
     * Whether this column may hold null.
     */
    public abstract boolean nullable() default true;

    /**
     * 是否是主键
     */
    public boolean id() default false;


    /**
     * 索引
     */
    public String indexName() default "";

    /**
     * 唯一索引
     */
    public String uniqueIndexName() default "";

    /**
     * 排序
     */
    public int sort() default 0;

}
