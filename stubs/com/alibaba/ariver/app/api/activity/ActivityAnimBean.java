// Stand-in for the mini-app kernel's screen transition: the enter and exit animation resources (0 for none).
package com.alibaba.ariver.app.api.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityAnimBean implements Parcelable {
    public int enter;
    public int exit;

    public ActivityAnimBean() {
    }

    protected ActivityAnimBean(Parcel in) {
        enter = in.readInt();
        exit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enter);
        dest.writeInt(exit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityAnimBean> CREATOR = new Creator<ActivityAnimBean>() {
        @Override
        public ActivityAnimBean createFromParcel(Parcel in) {
            return new ActivityAnimBean(in);
        }

        @Override
        public ActivityAnimBean[] newArray(int size) {
            return new ActivityAnimBean[size];
        }
    };
}
