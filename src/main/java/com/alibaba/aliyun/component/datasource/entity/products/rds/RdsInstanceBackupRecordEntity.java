package com.alibaba.aliyun.component.datasource.entity.products.rds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backup record for an RDS instance. It inherits the instance fields and extends their parcel layout.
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
     * Reads the RdsInstanceEntity fields, then the backup record fields.
     */
    protected RdsInstanceBackupRecordEntity(Parcel in) {
        super(in);
        this.backupType = in.readString();
        this.finishTime = in.readLong();
        this.backupStatus = in.readString();
        this.bakcupPercent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.backupType);
        dest.writeLong(this.finishTime);
        dest.writeString(this.backupStatus);
        dest.writeInt(this.bakcupPercent);
    }

    public static final Parcelable.Creator<RdsInstanceBackupRecordEntity> CREATOR = new Parcelable.Creator<RdsInstanceBackupRecordEntity>() {
        @Override
        public RdsInstanceBackupRecordEntity createFromParcel(Parcel source) {
            return new RdsInstanceBackupRecordEntity(source);
        }

        @Override
        public RdsInstanceBackupRecordEntity[] newArray(int size) {
            return new RdsInstanceBackupRecordEntity[size];
        }
    };
}
