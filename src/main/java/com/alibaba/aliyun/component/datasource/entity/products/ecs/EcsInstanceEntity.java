/*
 * Parcelable model of one ECS instance, covering identity, placement, times, addresses, VPC
 * details, sizing and billing fields. The VPC details travel in a nested Parcelable. The Parcel
 * constructor and writeToParcel are a matched pair that list fields in one shared sequence, which
 * differs from the declaration order. EcsInstanceDetailEntity appends its own fields after this
 * sequence by calling both methods. The three nullable time fields are flattened to long on the
 * way out, so a null time comes back from a round trip as 0.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

import java.util.List;

public class EcsInstanceEntity extends CommonInstanceEntity implements Parcelable{

    public String zoneId; // 可在其中创建实例的可用区列表
    /**
     * Boxed so a missing time can be null in memory; it is parcelled as 0 in that case.
     */
    public Long createTime; // 创建时间
    public Long expiredTime; // 过期时间
    public String instanceStatus; // 当前实例的状态
    public String instanceNetworkType;
    public String[] publicIpAddress;
    public String[] innerIpAddress;
    public VpnAttribute vpcAttributes;
    public String instanceChargeType; // 实例计费方式
    public String instanceType; // 实例规格
    public String imageId;

    public String cpuCoreCount; // 实例规格对应的 CPU 核数
    public String memorySize; // 实例规格对应的内存大小，单位为 MB

    public String internetChargeType; // 网络带宽计费方式
    public String interBandwidthOut; // 内网最大带宽

    public Long autoReleaseTime; // 实例的自动释放时间
    public List<String> metricShowTypes; // 实例支持显示的监控种类型

    public boolean ioOptimized; // 是否为io优化实例

    public EcsInstanceEntity() {
    }

    /**
     * VPC and address data for an instance, parcelled as five strings and one string array in the
     * order shared by its constructor and writeToParcel.
     */
    public static class VpnAttribute implements Parcelable {
        public String natIpAddress;
        public String[] privateIpAddress; // 私有IP地址。经典网络类型实例内网IP地址和VPC网络类型实例私有IP地址都在此字段体现
        public String vpcId; // VPC网络ID
        public String vswitchId; // VPC网络中交换机ID
        public String eipAddress; // 弹性公网IP地址
        public String allocationId; // 弹性公网IP实例ID

        public VpnAttribute() {
        }

        protected VpnAttribute(Parcel in) {
            natIpAddress = in.readString();
            privateIpAddress = in.createStringArray();
            vpcId = in.readString();
            vswitchId = in.readString();
            eipAddress = in.readString();
            allocationId = in.readString();
        }

        public static final Creator<VpnAttribute> CREATOR = new Creator<VpnAttribute>() {
            @Override
            public final VpnAttribute createFromParcel(Parcel in) {
                return new VpnAttribute(in);
            }

            @Override
            public final VpnAttribute[] newArray(int size) {
                return new VpnAttribute[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(natIpAddress);
            dest.writeStringArray(privateIpAddress);
            dest.writeString(vpcId);
            dest.writeString(vswitchId);
            dest.writeString(eipAddress);
            dest.writeString(allocationId);
        }
    }

    /**
     * Also fills the fields inherited from CommonInstanceEntity, uid through regionId, so this
     * constructor owns the whole on-parcel layout. Subclasses call it first and then read their
     * own fields.
     */
    protected EcsInstanceEntity(Parcel in) {
        uid = in.readString();
        instanceId = in.readString();
        instanceName = in.readString();
        groupId = in.readString();
        regionId = in.readString();
        zoneId = in.readString();
        createTime = in.readLong();
        expiredTime = in.readLong();
        instanceStatus = in.readString();
        publicIpAddress = in.createStringArray();
        innerIpAddress = in.createStringArray();
        // The class loader is passed so the nested VpnAttribute class can be resolved while
        // unparcelling.
        vpcAttributes = in.readParcelable(VpnAttribute.class.getClassLoader());
        instanceChargeType = in.readString();
        instanceType = in.readString();
        imageId = in.readString();
        cpuCoreCount = in.readString();
        memorySize = in.readString();
        // instanceNetworkType sits after memorySize in the parcel, matching writeToParcel rather
        // than the field declarations.
        instanceNetworkType = in.readString();
        // Reads a primitive long, so a release time that was null on the writing side comes back
        // as 0L.
        autoReleaseTime = in.readLong();
        internetChargeType = in.readString();
        interBandwidthOut = in.readString();
        metricShowTypes = in.createStringArrayList();
        // Any non-zero byte reads as true; writeToParcel only emits 0 or 1.
        ioOptimized = in.readByte() != 0;
    }

    public static final Creator<EcsInstanceEntity> CREATOR = new Creator<EcsInstanceEntity>() {
        @Override
        public final EcsInstanceEntity createFromParcel(Parcel in) {
            return new EcsInstanceEntity(in);
        }

        @Override
        public final EcsInstanceEntity[] newArray(int size) {
            return new EcsInstanceEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(this.instanceId);
        dest.writeString(instanceName);
        dest.writeString(groupId);
        dest.writeString(regionId);
        dest.writeString(zoneId);
        // A null Long cannot be unboxed into writeLong without a NullPointerException, so null is
        // written as 0. Afterwards a reader cannot tell null from a real 0.
        if (createTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(createTime);
        }
        if (expiredTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(expiredTime);
        }
        dest.writeString(instanceStatus);
        dest.writeStringArray(publicIpAddress);
        dest.writeStringArray(innerIpAddress);
        // Writes the nested object together with its class name, which is why the constructor
        // needs a class loader to read it.
        dest.writeParcelable(vpcAttributes, flags);
        dest.writeString(instanceChargeType);
        dest.writeString(instanceType);
        dest.writeString(imageId);
        dest.writeString(cpuCoreCount);
        dest.writeString(memorySize);
        dest.writeString(instanceNetworkType);
        if (autoReleaseTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(autoReleaseTime);
        }
        dest.writeString(internetChargeType);
        dest.writeString(interBandwidthOut);
        // Pairs with createStringArrayList in the constructor, which yields a new ArrayList of the
        // same strings.
        dest.writeStringList(metricShowTypes);
        dest.writeByte((byte) (ioOptimized ? 1 : 0));
    }
}
