/*
 * Carries one ECS instance's fields between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, so a field added,
 * removed or moved in one must be changed the same way in the other. The nullable Long times are
 * written as plain longs. A null creation or expiry time comes back as 0, while a null
 * auto-release time is written as -1 and restored to null.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;

public class EcsInstanceParcelable implements Parcelable {

    //保证虚拟机是否在VPC网络类型中
    public EcsInstanceEntity.VpnAttribute vpnAttribute;
    // 实例ID
    public String instanceId;
    // 实例名称
    public String instanceName;
    // 实例创建时间
    public Long createTime;
    // 到期时间
    public Long expiredTime;
    // 实例运行状态
    public String instanceStatus;
    // 实例类型
    public String instanceType;
    // 实例订户的公网IP地址
    public String[] publicIpAddress;
    // 实例订户的内网IP地址
    public String[] innerIpAddress;
    // 实例付费方式
    public String instanceChargeType;
    // 镜像Id
    public String imageId;
    //网络类型
    public String instanceNetworkType;
    //自动释放时间
    public Long autoReleaseTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg0) {

        // vpnAttribute goes first, and the reader takes it back first using the VpnAttribute class
        // loader, which it needs to rebuild that Parcelable type.
        p.writeParcelable(vpnAttribute, arg0);
        p.writeString(instanceId);
        p.writeString(instanceName);
        if (createTime != null) {
            p.writeLong(createTime);
        } else {
            // There is no sentinel here: the reader keeps 0 as it is, so a null createTime or
            // expiredTime arrives as 0L rather than null.
            p.writeLong(0l);
        }
        if (expiredTime != null) {
            p.writeLong(expiredTime);
        } else {
            p.writeLong(0l);
        }
        p.writeString(instanceStatus);
        p.writeString(instanceType);
        p.writeStringArray(publicIpAddress);
        p.writeStringArray(innerIpAddress);
        p.writeString(instanceChargeType);
        p.writeString(imageId);
        p.writeString(instanceNetworkType);
        // -1 表示未设置自动释放时间
        if (autoReleaseTime == null) {
            p.writeLong(-1l);
        } else {
            p.writeLong(autoReleaseTime);
        }
    }

    public final static Parcelable.Creator<EcsInstanceParcelable> CREATOR = new Parcelable.Creator<EcsInstanceParcelable>() {
        @Override
        public EcsInstanceParcelable createFromParcel(Parcel p) {

            EcsInstanceParcelable e = new EcsInstanceParcelable();
            e.vpnAttribute = p.readParcelable(EcsInstanceEntity.VpnAttribute.class
                    .getClassLoader());
            e.instanceId = p.readString();
            e.instanceName = p.readString();
            e.createTime = p.readLong();
            e.expiredTime = p.readLong();
            e.instanceStatus = p.readString();
            e.instanceType = p.readString();
            e.publicIpAddress = p.createStringArray();
            e.innerIpAddress = p.createStringArray();
            e.instanceChargeType = p.readString();
            e.imageId = p.readString();
            e.instanceNetworkType = p.readString();
            e.autoReleaseTime = p.readLong();
            // Maps the -1 sentinel back to null, so a stored auto-release time of exactly -1 would
            // also come back as null.
            if (e.autoReleaseTime == -1l) {
                e.autoReleaseTime = null;
            }
            return e;
        }

        @Override
        public EcsInstanceParcelable[] newArray(int arg0) {
            return new EcsInstanceParcelable[arg0];
        }
    };
}
