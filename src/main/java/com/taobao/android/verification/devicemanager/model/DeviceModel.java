/*
 * Plain data holder for one device entry, with Parcelable support so instances can be written to
 * and rebuilt from an Android Parcel; it is the element type of the list payload in
 * MtopDMDeviceListResponseData.
 */
package com.taobao.android.verification.devicemanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceModel implements Parcelable {
    public String itemId;
    public String deviceName;
    public int os;
    public boolean masterDevice;
    public boolean current;
    public String gmtCreate;
    public int priority;

    public DeviceModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because Parcel values are
        // read back by position, not by name.
        dest.writeString(this.itemId);
        dest.writeString(this.deviceName);
        dest.writeInt(this.os);
        // Booleans are stored as one byte: true writes 1 and false writes 0, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.masterDevice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.current ? (byte) 1 : (byte) 0);
        dest.writeString(this.gmtCreate);
        dest.writeInt(this.priority);
    }

    public DeviceModel(Parcel in) {
        this.itemId = in.readString();
        this.deviceName = in.readString();
        this.os = in.readInt();
        this.masterDevice = in.readByte() != 0;
        this.current = in.readByte() != 0;
        this.gmtCreate = in.readString();
        this.priority = in.readInt();
    }

    public static final Parcelable.Creator<DeviceModel> CREATOR = new Parcelable.Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel source) {
            return new DeviceModel(source);
        }

        @Override
        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };
}
