/*
 * Parcelable model of one cloud disk and the instances it is mounted on, so it can be passed
 * between Android components. A Parcel is read back by position, so writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. The nested mount-info type follows
 * the same rule for its own two strings, and the disk writes a list of those records as a typed
 * list in the middle of its layout.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EcsDiskEntity implements Parcelable {
    public String uid;
    public String diskId; // 云盘id
    public String diskName;
    public String status; // 磁盘状态
    public String category; // 磁盘类别
    public String size; // 磁盘大小
    public String type; // 磁盘类型
    public String regionId; // Region Id
    public String zoneId;
    public long createTime; // 创建时间
    /**
     * Nullable Boolean in memory, but sent through a Parcel as a single byte, so null cannot
     * survive a round trip.
     */
    public Boolean portable; // 磁盘是否可热插拔。
    public Boolean deleteWithInstance; // 是否随实例释放。
    public List<mountInfoVo> mountInfos;
    public String snapshotPolicyId; // 快照策略id

    /**
     * One mount record holding the attached instance and the device name, parcelled as two strings
     * with the instance id first.
     */
    public static class mountInfoVo implements Parcelable {
        public String instanceId; // 挂载的实例ID
        public String device; // 磁盘设备名
        public static final Creator<mountInfoVo> CREATOR = new Creator<mountInfoVo>() {
            @Override
            public final mountInfoVo createFromParcel(Parcel source) {
                mountInfoVo mMountInfoVo = new mountInfoVo();
                mMountInfoVo.instanceId = source.readString();
                mMountInfoVo.device = source.readString();
                return mMountInfoVo;
            }

            @Override
            public final mountInfoVo[] newArray(int size) {
                return new mountInfoVo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(instanceId);
            dest.writeString(device);
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A new field must go into the same
     * position in both methods, or every later field is read from the wrong offset.
     */
    public EcsDiskEntity(Parcel in) {
        uid = in.readString();
        diskId = in.readString();
        diskName = in.readString();
        status = in.readString();
        category = in.readString();
        size = in.readString();
        type = in.readString();
        regionId = in.readString();
        zoneId = in.readString();
        createTime = in.readLong();
        // Each flag is one byte, so a flag that was null when written comes back as false, never
        // null.
        portable = in.readByte() == 1;
        deleteWithInstance = in.readByte() == 1;
        // The list is created first because readTypedList fills an existing list, building each
        // element with the mount-info CREATOR.
        mountInfos = new ArrayList<mountInfoVo>();
        in.readTypedList(mountInfos, mountInfoVo.CREATOR);
        snapshotPolicyId = in.readString();
    }

    public EcsDiskEntity() {
    }

    public static final Creator<EcsDiskEntity> CREATOR = new Creator<EcsDiskEntity>() {
        @Override
        public final EcsDiskEntity createFromParcel(Parcel source) {
            return new EcsDiskEntity(source);
        }

        @Override
        public final EcsDiskEntity[] newArray(int size) {
            return new EcsDiskEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(diskId);
        dest.writeString(diskName);
        dest.writeString(status);
        dest.writeString(category);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(regionId);
        dest.writeString(zoneId);
        dest.writeLong(createTime);
        // Null counts as false, so the single byte the constructor reads always exists and always
        // decodes to a boolean.
        dest.writeByte((byte) (portable != null && portable ? 1 : 0));
        dest.writeByte((byte) (deleteWithInstance != null && deleteWithInstance ? 1 : 0));
        // Written between the two boolean bytes and snapshotPolicyId, matching where the
        // constructor calls readTypedList.
        dest.writeTypedList(mountInfos);
        dest.writeString(snapshotPolicyId);
    }
}
