/*
 * Login settings for one user, made Parcelable so that RamUser can embed it. The strings and two
 * flags go into the Parcel in one order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RamLoginProfile implements Parcelable{
    public String userName;
    public boolean passwordResetRequired = false;
    public boolean mfaBindRequired = false;
    public String createDate;
    public String password;

    public RamLoginProfile(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        // Each flag is stored as a single byte, 1 for true and 0 for false, in the position the
        // constructor expects.
        dest.writeByte((byte)(passwordResetRequired ? 1 : 0));
        dest.writeByte((byte)(mfaBindRequired ? 1 : 0));
        dest.writeString(createDate);
        dest.writeString(password);
    }

    public static final Parcelable.Creator<RamLoginProfile> CREATOR = new Creator<RamLoginProfile>() {
        @Override
        public RamLoginProfile[] newArray(int size) {
            return new RamLoginProfile[size];
        }

        @Override
        public RamLoginProfile createFromParcel(Parcel source) {
            return new RamLoginProfile(source);
        }
    };

    public RamLoginProfile(Parcel src){
        userName = src.readString();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        passwordResetRequired = src.readByte() != 0;
        mfaBindRequired = src.readByte() != 0;
        createDate = src.readString();
        password = src.readString();
    }

}
