/*
 * Carries the virtual-host renewal row across a Parcel. The Parcel constructor must read the
 * fields in the order writeToParcel writes them, count then name, or the values end up in the
 * wrong fields.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The virtual-host entry of the due-renewal list, carried as an intent extra.
 */
public class HostRenewalParcelable implements Parcelable {
    public Integer count; // hosts due for renewal
    public String name;   // display name of the row

    public HostRenewalParcelable() {
    }

    protected HostRenewalParcelable(Parcel in) {
        // readInt gives a primitive int, which is boxed into count, so a read count is never null.
        this.count = in.readInt();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null count is written as 0, so a row with count null arrives as count 0.
        dest.writeInt(this.count == null ? 0 : this.count);
        dest.writeString(this.name);
    }

    public static final Creator<HostRenewalParcelable> CREATOR = new Creator<HostRenewalParcelable>() {
        @Override
        public HostRenewalParcelable createFromParcel(Parcel source) {
            return new HostRenewalParcelable(source);
        }

        @Override
        public HostRenewalParcelable[] newArray(int size) {
            return new HostRenewalParcelable[size];
        }
    };
}
