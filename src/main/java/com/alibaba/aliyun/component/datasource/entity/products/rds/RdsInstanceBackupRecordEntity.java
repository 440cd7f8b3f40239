package com.alibaba.aliyun.component.datasource.entity.products.rds;

import android.os.Parcel;

/**
 * Backup record for an RDS instance. It inherits the instance fields and their parcel layout.
 */
public class RdsInstanceBackupRecordEntity extends RdsInstanceEntity {

    /**
     * 备份集类型
     * physical 物理备份
     * logical 逻辑备份
     */
    public String backupType;

    /**
     * 备份完毕时间
     */
    public long finishTime;

    /**
     * 备份状态
     */
    public String backupStatus;

    /**
     * 备份进度
     */
    public int bakcupPercent;

    public RdsInstanceBackupRecordEntity() {
    }

    /**
     * Delegates entirely to the RdsInstanceEntity parcel constructor.
     */
    protected RdsInstanceBackupRecordEntity(Parcel in) {
        super(in);
    }
}
