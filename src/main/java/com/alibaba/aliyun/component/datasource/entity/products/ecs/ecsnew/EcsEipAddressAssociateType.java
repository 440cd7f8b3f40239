/*
 * Holds an EIP address's allocation id, IP address, bandwidth and charge type. It parcels them so
 * EcsInstanceAttributesType can nest it through writeParcelable.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

public class EcsEipAddressAssociateType implements Parcelable {
    public static final Parcelable.Creator<EcsEipAddressAssociateType> CREATOR = new Parcelable.Creator<EcsEipAddressAssociateType>() {
        @Override
        public EcsEipAddressAssociateType createFromParcel(Parcel in) {
            return new EcsEipAddressAssociateType(in);
        }

        @Override
        public EcsEipAddressAssociateType[] newArray(int size) {
            return new EcsEipAddressAssociateType[size];
        }
    };
    public String allocationId;
    public int bandwidth;
    public String internetChargeType;
    public String ipAddress;

    public EcsEipAddressAssociateType() {
    }

    /**
     * Reads ipAddress before bandwidth, mirroring writeToParcel rather than the field order. After
     * the default constructor, bandwidth stays 0.
     */
    protected EcsEipAddressAssociateType(Parcel in) {
        this.allocationId = in.readString();
        this.ipAddress = in.readString();
        this.bandwidth = in.readInt();
        this.internetChargeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is allocationId, ipAddress, bandwidth, internetChargeType. Any change here must
     * be made in the Parcel constructor too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allocationId);
        dest.writeString(this.ipAddress);
        dest.writeInt(this.bandwidth);
        dest.writeString(this.internetChargeType);
    }
}
