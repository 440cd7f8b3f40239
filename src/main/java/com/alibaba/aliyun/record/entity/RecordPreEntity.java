/*
 * Pairs the notes for new records and for patch records, read from the JSON keys
 * uploadRecordDomain and patchRecordDomain.
 */
package com.alibaba.aliyun.record.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class RecordPreEntity {
    @JSONField(name ="uploadRecordDomain")
    public RecordNoteEntity newRecordEntity;
    @JSONField(name = "patchRecordDomain")
    public RecordNoteEntity patchReoordEntity;
}
