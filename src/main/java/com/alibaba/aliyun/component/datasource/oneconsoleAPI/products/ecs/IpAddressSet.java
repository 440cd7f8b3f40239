/*
 * Wraps a list of IP address strings so it can be sent through a Parcel on its own or as a nested
 * part of InstanceAttributes. The single list is written with writeStringList and rebuilt with
 * createStringArrayList.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IpAddressSet implements Parcelable{

    public List<String> ipAddress;

    public static final Creator<IpAddressSet> CREATOR = new Creator<IpAddressSet>() {
        @Override
        public IpAddressSet createFromParcel(Parcel in) {
            return new IpAddressSet(in);
        }

        @Override
        public IpAddressSet[] newArray(int size) {
            return new IpAddressSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker, so it is rebuilt as null and not as an empty list.
        dest.writeStringList(this.ipAddress);
    }

    public IpAddressSet() {
    }

    public IpAddressSet(Parcel in) {
        // Always gives an ArrayList, or null if null was written, whatever List type the sender
        // held.
        this.ipAddress = in.createStringArrayList();
    }
}
