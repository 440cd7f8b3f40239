/*
 * Carries a list of security group id strings through an Android Parcel. writeToParcel and the
 * Parcel constructor must handle the list in the same way for a round trip to restore it.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EcsSecurityGroupIdSetType implements Parcelable {
    public List<String> securityGroupId;

    public EcsSecurityGroupIdSetType() {
    }

    /**
     * Reads back the list that writeToParcel wrote; a null list written there comes back as null.
     */
    protected EcsSecurityGroupIdSetType(Parcel in) {
        securityGroupId = in.createStringArrayList();
    }

    public static final Creator<EcsSecurityGroupIdSetType> CREATOR = new Creator<EcsSecurityGroupIdSetType>() {
        @Override
        public EcsSecurityGroupIdSetType createFromParcel(Parcel in) {
            return new EcsSecurityGroupIdSetType(in);
        }

        @Override
        public EcsSecurityGroupIdSetType[] newArray(int size) {
            return new EcsSecurityGroupIdSetType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.securityGroupId);
    }
}
