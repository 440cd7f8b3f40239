/*
 * Holds a video category's name, numeric id and key, and makes it Parcelable: writeToParcel
 * flattens the three fields and CREATOR rebuilds an instance from them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    public String name;
    public long id;
    public String key;


    public Category() {
    }

    /**
     * Reads name, id, key in the exact order writeToParcel writes them; Parcel data is read by
     * position, so a mismatched order would misread the long and the strings.
     */
    protected Category(Parcel in) {
        name = in.readString();
        id = in.readLong();
        key = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(key);
    }
}
