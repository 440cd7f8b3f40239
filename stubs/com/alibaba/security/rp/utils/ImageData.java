// Stand-in for the real-person SDK's photo record that its photo screen hands back: the file, its photo type and the
// gesture picture's address.
package com.alibaba.security.rp.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields go into the parcel as path, type, gesture address, and createFromParcel reads them back
 * in that same order.
 */
public class ImageData implements Parcelable {
    private final String path;
    private final int type;
    private final String gestureUrl;

    public ImageData(String path, int type, String gestureUrl) {
        this.path = path;
        this.type = type;
        this.gestureUrl = gestureUrl;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getGestureUrl() {
        return gestureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
        out.writeInt(type);
        out.writeString(gestureUrl);
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
