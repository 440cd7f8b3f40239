/*
 * Holds a video author's nickname and avatar, and lets Android pass it between components by
 * writing both strings to a Parcel and rebuilding it through CREATOR.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Author implements Parcelable {

    public String avatar;
    public String nickName;

    public Author() {
    }


    /**
     * Reads nickName before avatar, the same order writeToParcel writes them; swapping either side
     * would put each value in the other field.
     */
    protected Author(Parcel in) {
        nickName = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
