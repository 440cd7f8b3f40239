/*
 * Carries six user profile strings across a Parcel. The read order in the Parcel constructor
 * mirrors the write order in writeToParcel, and CREATOR rebuilds the object after transfer.
 */
package com.alibaba.aliyun.hybrid;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoAIDL implements Parcelable {
    public String aliUid;
    public String aliunName;
    public String aliyunId;
    public String email;
    public String userPhone;
    public String parentId;


    public UserInfoAIDL() { }

    /**
     * Read order must match writeToParcel exactly: uid, name, id, email, phone, then parent id.
     * Any mismatch would shift values into the wrong fields.
     */
    protected UserInfoAIDL(Parcel in) {
        aliUid=in.readString();
        aliunName=in.readString();
        aliyunId=in.readString();
        email=in.readString();
        userPhone=in.readString();
        parentId=in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays after transfer.
     */
    public static final Creator<UserInfoAIDL> CREATOR = new Creator<UserInfoAIDL>() {
        @Override
        public UserInfoAIDL createFromParcel(Parcel in) {
            return new UserInfoAIDL(in);
        }

        @Override
        public UserInfoAIDL[] newArray(int size) {
            return new UserInfoAIDL[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aliUid);
        dest.writeString(aliunName);
        dest.writeString(aliyunId);
        dest.writeString(email);
        dest.writeString(userPhone);
        dest.writeString(parentId);
    }
}
