/*
 * Holds a list of IP address strings and parcels it. EcsInstanceAttributesType nests it for both
 * its public and inner addresses.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EcsIpAddressSetType implements Parcelable {
    public static final Parcelable.Creator<EcsIpAddressSetType> CREATOR = new Parcelable.Creator<EcsIpAddressSetType>() {
        @Override
        public EcsIpAddressSetType createFromParcel(Parcel in) {
            return new EcsIpAddressSetType(in);
        }

        @Override
        public EcsIpAddressSetType[] newArray(int size) {
            return new EcsIpAddressSetType[size];
        }
    };
    public List<String> ipAddress;

    public EcsIpAddressSetType() {
    }

    /**
     * createStringArrayList gives back a new ArrayList, or null if a null list was written.
     */
    protected EcsIpAddressSetType(Parcel in) {
        this.ipAddress = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeStringList writes the size and then each string, and null entries survive as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.ipAddress);
    }
}
