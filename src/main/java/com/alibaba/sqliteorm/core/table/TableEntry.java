/*
 * Marker interface with no members that bounds the mapped entry types.
 */
package com.alibaba.sqliteorm.core.table;

public interface TableEntry {
}
