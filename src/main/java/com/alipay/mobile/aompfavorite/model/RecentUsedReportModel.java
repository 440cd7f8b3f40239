package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recently used mini app's report entry, passed between processes. No file in the tree reads or sets its values, so it carries none.
 */
public class RecentUsedReportModel implements Parcelable {
    public RecentUsedReportModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentUsedReportModel> CREATOR = new Creator<RecentUsedReportModel>() {
        @Override
        public RecentUsedReportModel createFromParcel(Parcel in) {
            return new RecentUsedReportModel();
        }

        @Override
        public RecentUsedReportModel[] newArray(int size) {
            return new RecentUsedReportModel[size];
        }
    };
}
