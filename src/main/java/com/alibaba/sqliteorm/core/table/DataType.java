package com.alibaba.sqliteorm.core.table;

/** The SQLite storage class a field is stored as; getValue() is its name in a column definition. */
public enum DataType {
    INTEGER("INTEGER"),
    REAL("REAL"),
    TEXT("TEXT"),
    BLOB("BLOB");

    private final String value;

    DataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
