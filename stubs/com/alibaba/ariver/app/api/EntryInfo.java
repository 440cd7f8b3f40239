// Stand-in for the mini-app kernel's entry info: the title, icon and slogan a container shows while an app loads.
package com.alibaba.ariver.app.api;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryInfo implements Parcelable {
    public String title;
    public String iconUrl;
    public String slogan;
    /** The app is taken offline: it is not to be started. */
    public boolean isOffline;

    public EntryInfo() {
    }

    protected EntryInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
        slogan = in.readString();
        isOffline = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(slogan);
        dest.writeInt(isOffline ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntryInfo> CREATOR = new Creator<EntryInfo>() {
        @Override
        public EntryInfo createFromParcel(Parcel in) {
            return new EntryInfo(in);
        }

        @Override
        public EntryInfo[] newArray(int size) {
            return new EntryInfo[size];
        }
    };
}
