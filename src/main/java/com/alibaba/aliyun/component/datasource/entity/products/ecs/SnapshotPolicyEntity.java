/*
 * Holds a snapshot policy's id, name, creation time, retention days, two lists of integers, a
 * snapshot id and a disk count string, and moves them through a Parcel. The Parcel order differs
 * from the field declaration order. Keep writeToParcel and the Parcel constructor in step with
 * each other, not with the field list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SnapshotPolicyEntity implements Parcelable {
    public String policyId;
    public String policyName;
    public long createTime;
    public String retentionDays;
    public ArrayList<Integer> timePoints;
    public ArrayList<Integer> repeatWeekdays;
    public String snapshotId;
    public String diskNum;

    public SnapshotPolicyEntity() {
    }

    public SnapshotPolicyEntity(Parcel in) {
        policyId = in.readString();
        policyName = in.readString();
        snapshotId = in.readString();
        diskNum = in.readString();
        createTime = in.readLong();
        retentionDays = in.readString();
        // readArrayList returns a new list of boxed Integers, or null when writeList was given
        // null.
        timePoints = in.readArrayList(Integer.class.getClassLoader());
        repeatWeekdays = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * snapshotId and diskNum are written before createTime here, matching the reader above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(policyId);
        dest.writeString(policyName);
        dest.writeString(snapshotId);
        dest.writeString(diskNum);
        dest.writeLong(createTime);
        dest.writeString(retentionDays);
        dest.writeList(timePoints);
        dest.writeList(repeatWeekdays);
    }

    public static final Creator<SnapshotPolicyEntity> CREATOR = new Creator<SnapshotPolicyEntity>() {
        @Override
        public SnapshotPolicyEntity createFromParcel(Parcel source) {
            return new SnapshotPolicyEntity(source);
        }

        @Override
        public SnapshotPolicyEntity[] newArray(int size) {
            return new SnapshotPolicyEntity[size];
        }
    };
}
