/*
 * Parcelable wrapper for a list of security group IDs; writeStringList and createStringArrayList
 * are paired, so the list survives a Parcel round trip, and CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SecurityGroupIdSet implements Parcelable {
    public List<String> securityGroupId;

    public SecurityGroupIdSet() {
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Must remain the only value written, because the Parcel constructor reads exactly one
        // string list back.
        out.writeStringList(securityGroupId);
    }

    public SecurityGroupIdSet(Parcel in) {
        this.securityGroupId = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecurityGroupIdSet> CREATOR = new Creator<SecurityGroupIdSet>() {

        @Override
        public SecurityGroupIdSet createFromParcel(Parcel source) {
            return new SecurityGroupIdSet(source);
        }

        @Override
        public SecurityGroupIdSet[] newArray(int size) {
            return new SecurityGroupIdSet[size];
        }
    };
}
