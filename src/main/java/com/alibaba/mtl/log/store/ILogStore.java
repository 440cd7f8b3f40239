/*
 * Declares a store for log records: insert and read batches, count them, and delete by list, by
 * count, by field value or entirely.
 */
package com.alibaba.mtl.log.store;

import com.alibaba.mtl.log.model.LogRecord;
import com.taobao.verify.Verifier;

import java.util.List;

public interface ILogStore {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    void clear();

    void clearOldLogByCount(int count);

    void clearOldLogByField(String field, String value);

    int count();

    int delete(List<LogRecord> logs);

    List<LogRecord> get(int count);

    boolean insert(List<LogRecord> logs);
}
