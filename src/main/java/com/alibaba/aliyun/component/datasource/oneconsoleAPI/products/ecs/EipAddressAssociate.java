/*
 * Holds an elastic IP bound to an instance and lets it be passed through an Android Parcel. Four
 * values are written in a fixed order and read back in the same order through the Parcel
 * constructor. The creator is used by Parcel readers, such as InstanceAttributes, to rebuild the
 * object.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

public class EipAddressAssociate implements Parcelable{

    public String allocationId;
    public String ipAddress;
    public int bandwidth;
    public String internetChargeType;

    public EipAddressAssociate(){

    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. Both methods just call
     * the Parcel constructor or allocate an array.
     */
    public static final Creator<EipAddressAssociate> CREATOR = new Creator<EipAddressAssociate>() {
        @Override
        public EipAddressAssociate createFromParcel(Parcel in) {
            return new EipAddressAssociate(in);
        }

        @Override
        public EipAddressAssociate[] newArray(int size) {
            return new EipAddressAssociate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allocationId);
        dest.writeString(this.ipAddress);
        dest.writeInt(this.bandwidth);
        dest.writeString(this.internetChargeType);
    }

    /**
     * Reads the values in the same order writeToParcel wrote them.
     */
    public EipAddressAssociate(Parcel in) {
        this.allocationId = in.readString();
        this.ipAddress = in.readString();
        this.bandwidth = in.readInt();
        this.internetChargeType = in.readString();
    }

}
