/*
 * Declares the cached row for one backup record and converts it into
 * RdsInstanceBackupRecordEntity. Every column is stored as text. Unlike the other tables, toEntity
 * turns empty numeric columns into 0 instead of null.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceBackupRecordEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * RDS 实例备份记录缓存表
 */
@DBTable(name = "tb_instance_backup_record_rds")
public class RdsInstanceBackupRecordTable extends BaseTableTemplate {
    public static final String UID = "uid";
    public static final String DBINSTANCEID = "db_instance_id";
    public static final String FINISHTIME = "finish_time";
    public static final String BACKUPTYPE = "backup_type";
    public static final String BACKUPSTATUS = "backup_status";
    public static final String BAKCUPPERCENT = "bakcup_percent";

    /**
     * 完成时间	string	否	无
     */
    @DBColumn(name = FINISHTIME, sort = 1)
    public String finishTime;
    /**
     * 备份方式	string	否	无
     */
    @DBColumn(name = BACKUPTYPE, sort = 2)
    public String backupType;
    /**
     * Passed to the entity as a string with no conversion.
     */
    @DBColumn(name = BACKUPSTATUS, sort = 3)
    public String backupStatus;
    /**
     * 备份百分比	string	否	无
     */
    @DBColumn(name = BAKCUPPERCENT, sort = 4)
    public String bakcupPercent;
    /**
     * 实例id	string	否	无
     */
    @DBColumn(name = DBINSTANCEID, sort = 5)
    public String dBInstanceId;

    /**
     * uid string
     */
    @DBColumn(name = UID, sort = 5)
    public String uid;

    /**
     * Returns a new entity. finishTime is parsed to Long and bakcupPercent to Integer, each
     * defaulting to zero when empty. The remaining fields are copied.
     */
    public RdsInstanceBackupRecordEntity toEntity() {
        RdsInstanceBackupRecordEntity entity = new RdsInstanceBackupRecordEntity();
        entity.uid = uid;
        entity.dBInstanceId = dBInstanceId;
        // An empty or null finishTime gives 0L, so a record with no finish time reads as time
        // zero, not as absent.
        if (TextUtils.isEmpty(finishTime)) {
            entity.finishTime = 0L;
        } else {
            entity.finishTime = Long.valueOf(finishTime);
        }
        entity.backupType = backupType;
        entity.backupStatus = backupStatus;
        // For example, "" gives 0 and "45" gives 45. "45.5" or other non-integer text throws
        // NumberFormatException.
        if (TextUtils.isEmpty(bakcupPercent)) {
            entity.bakcupPercent = 0;
        } else {
            entity.bakcupPercent = Integer.valueOf(bakcupPercent);
        }
        return entity;
    }
}
