/*
 * Parcelable ECS instance detail that extends the basic instance model with a status, OS name,
 * disk count and bandwidth type. Its Parcel layout is the parent's full layout followed by these
 * four strings. For that reason the constructor calls super(in) before reading, and writeToParcel
 * calls the parent before writing. Reversing either order would misalign every field.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ecs 实例详情
 */
public class EcsInstanceDetailEntity extends EcsInstanceEntity implements Parcelable {
    /**
     * Candidate text values for bandwidthType; the field itself is a free string and is not
     * checked against them here.
     */
    public static final String BANDWIDTH_TYPE_EIP = "eip";
    public static final String BANDWIDTH_TYPE_PUBLIC = "public";
    public static final String BANDWIDTH_TYPE_NONE = "none";
    public String status; // 当前实例的状态
    public String bandwidthType; // 带宽类型
    public String osName; // 操作系统名称
    public String diskCount; // 磁盘数目

    @Override
    public String toString() {
        // Prints only a subset of the inherited and local fields; identifiers, addresses and times
        // are left out.
        return "EcsInstanceDetailEntity{" +
                "cpuCoreCount='" + cpuCoreCount + '\'' +
                ", memorySize='" + memorySize + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", status='" + status + '\'' +
                ", internetChargeType='" + internetChargeType + '\'' +
                ", osName='" + osName + '\'' +
                ", interBandwidthOut='" + interBandwidthOut + '\'' +
                ", diskCount='" + diskCount + '\'' +
                '}';
    }

    /**
     * Reads status, osName, diskCount, then bandwidthType, which is the same sequence
     * writeToParcel uses, not the declaration order.
     */
    protected EcsInstanceDetailEntity(Parcel in) {
        super(in);
        status = in.readString();
        osName = in.readString();
        diskCount = in.readString();
        bandwidthType = in.readString();
    }

    public EcsInstanceDetailEntity() {
    }

    /**
     * Declared in this class so the CREATOR found for it builds the detail subclass and also reads
     * the four extra strings. The inherited base creator would stop after the parent's fields.
     */
    public static final Creator<EcsInstanceDetailEntity> CREATOR = new Creator<EcsInstanceDetailEntity>() {
        @Override
        public final EcsInstanceDetailEntity createFromParcel(Parcel in) {
            return new EcsInstanceDetailEntity(in);
        }

        @Override
        public final EcsInstanceDetailEntity[] newArray(int size) {
            return new EcsInstanceDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, because the constructor consumes them through
        // super(in) before reading the four local strings.
        super.writeToParcel(dest, flags);
        dest.writeString(status);
        dest.writeString(osName);
        dest.writeString(diskCount);
        dest.writeString(bandwidthType);
    }
}
