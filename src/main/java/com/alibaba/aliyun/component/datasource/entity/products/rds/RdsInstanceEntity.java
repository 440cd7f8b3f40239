package com.alibaba.aliyun.component.datasource.entity.products.rds;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

/**
 * Parcelable RDS instance. The parcel carries only the fields declared here, written and read in
 * one fixed order.
 */
public class RdsInstanceEntity extends CommonInstanceEntity implements Parcelable {

    /**
     * 实例名字
     */
    public String dBInstanceDescription;

    /**
     * 实例ID
     */
    public String dBInstanceId;

    /**
     * 实例状态
     */
    public String dBInstanceStatus;

    /**
     * The type of instance.
     * Valid values: primary: a primary RDS instance or secondary: a secondary RDS instance
     */
    public String dBInstanceType;

    /**
     * 数据库引擎
     * Valid values: fixed values of mysql and sqlserver.
     */
    public String engine;

    /**
     * 付费类型
     * Postpaid or Prepaid
     */
    public String payType;

    /**
     * lockMode is parcelled as a string between payType and memorySize.
     */
    public String lockMode;

    /**
     * The memory size of the instance.（mysql等价于instance_type）
     * prod-dedicated instance: 1024MiB < mem_size ≤ 655360MiB
     * basic instance: 1024MiB ≤ mem_size ≤ 49152MiB
     * 注意：该字段的单位为MiB
     */
    public String memorySize;

    /**
     * 磁盘空间
     * prod-dedicated instance: 5GB ≤ size ≤ 6000GB
     * basic instance: 5GB ≤ size ≤ 2000GB
     */
    public String storage;

    /**
     * The ID of the zone.
     */
    public String zoneId;

    /**
     * 数据库类型（mysql4，mysql5, sqlserver 2008, sqlserver 2012）
     */
    public String dbEngine;

    /**
     * 到期时间
     */
    public Long expireTime;
    /**
     * 创建时间
     */
    public Long createTime;

    public RdsInstanceEntity() {
    }

    /**
     * Reads in the order writeToParcel writes. Because the two times are read as longs, they are
     * never null after unparcelling.
     */
    protected RdsInstanceEntity(Parcel in) {
        dBInstanceDescription = in.readString();
        dBInstanceId = in.readString();
        dBInstanceStatus = in.readString();
        dBInstanceType = in.readString();
        engine = in.readString();
        payType = in.readString();
        lockMode = in.readString();
        memorySize = in.readString();
        storage = in.readString();
        zoneId = in.readString();
        dbEngine = in.readString();
        expireTime = in.readLong();
        createTime = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a parcel. It always builds an RdsInstanceEntity.
     */
    public static final Creator<RdsInstanceEntity> CREATOR = new Creator<RdsInstanceEntity>() {
        @Override
        public RdsInstanceEntity createFromParcel(Parcel in) {
            return new RdsInstanceEntity(in);
        }

        @Override
        public RdsInstanceEntity[] newArray(int size) {
            return new RdsInstanceEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dBInstanceDescription);
        dest.writeString(dBInstanceId);
        dest.writeString(dBInstanceStatus);
        dest.writeString(dBInstanceType);
        dest.writeString(engine);
        dest.writeString(payType);
        dest.writeString(lockMode);
        dest.writeString(memorySize);
        dest.writeString(storage);
        dest.writeString(zoneId);
        dest.writeString(dbEngine);
        // writeLong takes a primitive, so a null time is written as 0. After a round trip it comes
        // back as 0, not null.
        if (expireTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(expireTime);
        }
        if (createTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(createTime);
        }
    }
}
