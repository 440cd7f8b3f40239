package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recently used mini app, passed between processes. No file in the tree reads or sets its values, so it carries none.
 */
public class RecentUsedSampleModel implements Parcelable {
    public RecentUsedSampleModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentUsedSampleModel> CREATOR = new Creator<RecentUsedSampleModel>() {
        @Override
        public RecentUsedSampleModel createFromParcel(Parcel in) {
            return new RecentUsedSampleModel();
        }

        @Override
        public RecentUsedSampleModel[] newArray(int size) {
            return new RecentUsedSampleModel[size];
        }
    };
}
