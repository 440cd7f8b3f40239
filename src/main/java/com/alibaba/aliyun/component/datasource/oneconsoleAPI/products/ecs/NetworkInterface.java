/*
 * Holds one network interface's id, primary IP and MacAddress, and sends them through a Parcel. It
 * is read back both alone and as an element of EcsNetworkInterfaceTypeList. The three strings are
 * written and read in the same fixed order.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkInterface implements Parcelable{

    public String networkInterfaceId;
    public String primaryIpAddress;
    public String MacAddress;

    public NetworkInterface() {
    }

    /**
     * Used by createTypedArrayList in EcsNetworkInterfaceTypeList to rebuild each element.
     */
    public static final Creator<NetworkInterface> CREATOR = new Creator<NetworkInterface>() {
        @Override
        public NetworkInterface createFromParcel(Parcel in) {
            return new NetworkInterface(in);
        }

        @Override
        public NetworkInterface[] newArray(int size) {
            return new NetworkInterface[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.networkInterfaceId);
        dest.writeString(this.primaryIpAddress);
        dest.writeString(this.MacAddress);
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them; a null string round-trips as
     * null.
     */
    public NetworkInterface(Parcel in) {
        this.networkInterfaceId = in.readString();
        this.primaryIpAddress = in.readString();
        this.MacAddress = in.readString();
    }
}
