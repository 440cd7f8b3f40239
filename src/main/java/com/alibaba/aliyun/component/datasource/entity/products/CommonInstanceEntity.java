/*
 * Parcelable base holding an instance's uid, id, name, group id and region id so it can be passed
 * through an Android Parcel. writeToParcel writes the five strings in a fixed order, the Parcel
 * constructor reads them back in that same order, and CREATOR hands the constructor to the
 * framework.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonInstanceEntity implements Parcelable{
    public String uid;
    public String instanceId;
    public String instanceName;
    public String groupId;
    public String regionId;

    public CommonInstanceEntity(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(instanceId);
        dest.writeString(instanceName);
        dest.writeString(groupId);
        dest.writeString(regionId);
    }

    /**
     * Reads must follow the write order exactly; swapping two reads would silently load each value
     * into the other field.
     */
    public CommonInstanceEntity(Parcel source) {
        uid = source.readString();
        instanceId = source.readString();
        instanceName = source.readString();
        groupId = source.readString();
        regionId = source.readString();

    }

    public static final Creator<CommonInstanceEntity> CREATOR = new Creator<CommonInstanceEntity>() {
        @Override
        public CommonInstanceEntity createFromParcel(Parcel source) {
            return new CommonInstanceEntity(source);
        }

        @Override
        public CommonInstanceEntity[] newArray(int size) {
            return new CommonInstanceEntity[size];
        }
    };
}
