package com.alibaba.aliyun.biz.products.renew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ECS region entry of the due-renewal list, carried as an intent extra to the renewal overview.
 */
public class EcsRenewalParcelable implements Parcelable {
    public String cityCode; // region id
    public String cityName; // region name shown
    public Integer count;   // instances due for renewal in the region

    public EcsRenewalParcelable() {
    }

    protected EcsRenewalParcelable(Parcel in) {
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeInt(this.count == null ? 0 : this.count);
    }

    public static final Creator<EcsRenewalParcelable> CREATOR = new Creator<EcsRenewalParcelable>() {
        @Override
        public EcsRenewalParcelable createFromParcel(Parcel source) {
            return new EcsRenewalParcelable(source);
        }

        @Override
        public EcsRenewalParcelable[] newArray(int size) {
            return new EcsRenewalParcelable[size];
        }
    };
}
