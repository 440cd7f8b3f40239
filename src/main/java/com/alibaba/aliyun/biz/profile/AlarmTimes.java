/*
 * Holds two long values, lastTime and alertTime, that can pass through a Parcel.
 */
package com.alibaba.aliyun.biz.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmTimes implements Parcelable {
    public long lastTime;
    public long alertTime;

    public AlarmTimes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is lastTime then alertTime; the Parcel constructor reads in that same order,
        // so changing one without the other swaps the values.
        parcel.writeLong(lastTime);
        parcel.writeLong(alertTime);
    }

    public static final Parcelable.Creator<AlarmTimes> CREATOR = new Parcelable.Creator<AlarmTimes>() {
        @Override
        public AlarmTimes createFromParcel(Parcel parcel) {
            return new AlarmTimes(parcel);
        }

        @Override
        public AlarmTimes[] newArray(int size) {
            return new AlarmTimes[size];
        }
    };

    public AlarmTimes(Parcel parcel) {
        lastTime = parcel.readLong();
        alertTime = parcel.readLong();
    }
}
