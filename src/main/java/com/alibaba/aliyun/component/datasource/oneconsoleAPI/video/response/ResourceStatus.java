/*
 * Three flags for one resource, collected, liked and followed, made Parcelable so they can cross
 * Android component boundaries.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceStatus implements Parcelable {
    public boolean isCollected;
    public boolean isLike;
    public boolean isFollowed;

    public ResourceStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is one byte, 1 or 0, in the order collected, liked, followed; the Parcel
        // constructor must read them in that same order.
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isFollowed ? 1 : 0));
    }

    public ResourceStatus(Parcel in) {
        isCollected = in.readByte() != 0;
        isLike = in.readByte() != 0;
        isFollowed = in.readByte() != 0;
    }

    /**
     * Framework hook that rebuilds single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ResourceStatus> CREATOR = new Parcelable.Creator<ResourceStatus>() {
        @Override
        public ResourceStatus createFromParcel(Parcel source) {
            return new ResourceStatus(source);
        }

        @Override
        public ResourceStatus[] newArray(int size) {
            return new ResourceStatus[size];
        }
    };
}
