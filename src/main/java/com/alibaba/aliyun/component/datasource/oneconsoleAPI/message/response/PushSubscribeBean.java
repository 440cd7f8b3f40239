/*
 * Pair of subscribed top-level and second-level class id strings, passed between components as a
 * Parcelable and printed as a small JSON-like string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PushSubscribeBean implements Parcelable {
    public String topClassIds;
    public String classIds;

    public PushSubscribeBean() {
    }

    /**
     * Wraps both values in quotes, e.g. topClassIds "1,2" and classIds "5" give
     * {topClassIds="1,2",classIds="5"}; a null field prints as "null".
     */
    @Override
    public String toString() {
        return "{" +
                "topClassIds=\"" + topClassIds + '\"' +
                ",classIds=\"" + classIds + '\"' +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes topClassIds first, then classIds; the Parcel constructor must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topClassIds);
        dest.writeString(this.classIds);
    }

    public PushSubscribeBean(Parcel in) {
        this.topClassIds = in.readString();
        this.classIds = in.readString();
    }

    public static final Parcelable.Creator<PushSubscribeBean> CREATOR = new Parcelable.Creator<PushSubscribeBean>() {
        @Override
        public PushSubscribeBean createFromParcel(Parcel source) {
            return new PushSubscribeBean(source);
        }

        @Override
        public PushSubscribeBean[] newArray(int size) {
            return new PushSubscribeBean[size];
        }
    };
}
