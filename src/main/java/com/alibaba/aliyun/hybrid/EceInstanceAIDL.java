/*
 * Carries an instance's region, id and public IP as three strings across a Parcel, for example
 * over a Binder call.
 */
package com.alibaba.aliyun.hybrid;

import android.os.Parcel;
import android.os.Parcelable;

public class EceInstanceAIDL implements Parcelable {
    public String regionId;
    public String instanceId;
    public String publicIp;

    /**
     * Reads back in exactly the order writeToParcel writes, and changing one side without the
     * other would swap the fields.
     */
    protected EceInstanceAIDL(Parcel in) {
        regionId = in.readString();
        instanceId = in.readString();
        publicIp = in.readString();
    }

    public EceInstanceAIDL() {
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays on the receiving side.
     */
    public static final Creator<EceInstanceAIDL> CREATOR = new Creator<EceInstanceAIDL>() {
        @Override
        public EceInstanceAIDL createFromParcel(Parcel in) {
            return new EceInstanceAIDL(in);
        }

        @Override
        public EceInstanceAIDL[] newArray(int size) {
            return new EceInstanceAIDL[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionId);
        dest.writeString(instanceId);
        dest.writeString(publicIp);
    }
}
