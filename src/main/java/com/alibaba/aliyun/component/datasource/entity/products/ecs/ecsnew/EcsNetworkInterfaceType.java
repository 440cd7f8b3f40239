/*
 * Holds one network interface's id, primary IP and MacAddress strings. EcsNetworkInterfaceTypeList
 * reads lists of this type through CREATOR.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

public class EcsNetworkInterfaceType implements Parcelable {
    public static final Parcelable.Creator<EcsNetworkInterfaceType> CREATOR = new Parcelable.Creator<EcsNetworkInterfaceType>() {
        @Override
        public EcsNetworkInterfaceType createFromParcel(Parcel in) {
            return new EcsNetworkInterfaceType(in);
        }

        @Override
        public EcsNetworkInterfaceType[] newArray(int size) {
            return new EcsNetworkInterfaceType[size];
        }
    };
    public String MacAddress;
    public String networkInterfaceId;
    public String primaryIpAddress;

    public EcsNetworkInterfaceType() {
    }

    /**
     * Reads networkInterfaceId, then primaryIpAddress, then MacAddress. This is the same order
     * writeToParcel uses, which is not the declaration order.
     */
    protected EcsNetworkInterfaceType(Parcel in) {
        this.networkInterfaceId = in.readString();
        this.primaryIpAddress = in.readString();
        this.MacAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.networkInterfaceId);
        dest.writeString(this.primaryIpAddress);
        dest.writeString(this.MacAddress);
    }
}
