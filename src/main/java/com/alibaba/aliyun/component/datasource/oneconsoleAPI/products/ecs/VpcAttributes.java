/*
 * Describes a resource's VPC placement: VPC and vSwitch IDs, the private address set and a NAT
 * address. It is a Parcelable whose writer and Parcel constructor handle the four fields in the
 * same fixed order, with CREATOR delegating to that constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

public class VpcAttributes implements Parcelable {
    public String vpcId;
    public String vswitchId;
    public IpAddressSet privateIpAddress;
    public String natIpAddress;

    public VpcAttributes() {
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(vpcId);
        out.writeString(vswitchId);
        // writeParcelable records the nested object's class name, so the reader has to supply a
        // class loader that can load IpAddressSet.
        out.writeParcelable(privateIpAddress, flag);
        out.writeString(natIpAddress);
    }

    public VpcAttributes(Parcel in) {
        this.vpcId = in.readString();
        this.vswitchId = in.readString();
        // Reads at the same position it was written (third), using IpAddressSet's own loader to
        // resolve the recorded class.
        this.privateIpAddress = in.readParcelable(IpAddressSet.class
                .getClassLoader());
        this.natIpAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VpcAttributes> CREATOR = new Creator<VpcAttributes>() {

        @Override
        public VpcAttributes createFromParcel(Parcel source) {
            return new VpcAttributes(source);
        }

        @Override
        public VpcAttributes[] newArray(int size) {
            return new VpcAttributes[size];
        }
    };
}
