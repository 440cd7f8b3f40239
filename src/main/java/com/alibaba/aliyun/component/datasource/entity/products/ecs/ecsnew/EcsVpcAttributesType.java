/*
 * Holds the VPC attributes of an instance so they can pass through an Android Parcel.
 * writeToParcel writes the four fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. Adding or reordering a field means changing both methods.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

public class EcsVpcAttributesType implements Parcelable {
    public String vpcId;
    public String vswitchId;
    public EcsIpAddressSetType privateIpAddress;
    public String natIpAddress;

    public EcsVpcAttributesType() {
    }

    protected EcsVpcAttributesType(Parcel in) {
        vpcId = in.readString();
        vswitchId = in.readString();
        // The class loader lets the Parcel rebuild the nested Parcelable that writeToParcel
        // stored; a null stored there reads back as null.
        privateIpAddress = in.readParcelable(EcsIpAddressSetType.class.getClassLoader());
        natIpAddress = in.readString();
    }

    public static final Creator<EcsVpcAttributesType> CREATOR = new Creator<EcsVpcAttributesType>() {
        @Override
        public EcsVpcAttributesType createFromParcel(Parcel in) {
            return new EcsVpcAttributesType(in);
        }

        @Override
        public EcsVpcAttributesType[] newArray(int size) {
            return new EcsVpcAttributesType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vpcId);
        dest.writeString(this.vswitchId);
        dest.writeParcelable(this.privateIpAddress, flags);
        dest.writeString(this.natIpAddress);
    }
}
