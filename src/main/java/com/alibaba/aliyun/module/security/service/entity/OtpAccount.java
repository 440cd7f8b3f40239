/*
 * Holds one OTP account's name, secret and a long time value, and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must stay in step, and
 * CREATOR is the hook the platform uses to rebuild single instances and arrays.
 */
package com.alibaba.aliyun.module.security.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OtpAccount implements Parcelable {

    public String accountName;
    public String secret;
    public long time;

    public OtpAccount() {
    }

    public static OtpAccount create(String accountName, String secret, long time) {
        OtpAccount account = new OtpAccount();
        account.accountName = accountName;
        account.secret = secret;
        account.time = time;
        return account;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountName);
        dest.writeString(this.secret);
        dest.writeLong(this.time);
    }

    /**
     * Parcel values are positional, so fields are read in exactly the order writeToParcel wrote
     * them: name, secret, then time.
     */
    public OtpAccount(Parcel in) {
        this.accountName = in.readString();
        this.secret = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<OtpAccount> CREATOR = new Creator<OtpAccount>() {
        @Override
        public OtpAccount createFromParcel(Parcel source) {
            return new OtpAccount(source);
        }

        @Override
        public OtpAccount[] newArray(int size) {
            return new OtpAccount[size];
        }
    };
}
