/*
 * Carries four login cookie values as strings across a Parcel. The read order in the Parcel
 * constructor mirrors the write order in writeToParcel, and CREATOR rebuilds the object on the
 * receiving side.
 */
package com.alibaba.aliyun.hybrid;

import android.os.Parcel;
import android.os.Parcelable;

public class SubuserCookiesAIDL implements Parcelable{
    public String login_aliyunid_csrf;
    public String login_aliyunid_sc;
    public String login_aliyunid;
    public String login_aliyunid_ticket;


    public SubuserCookiesAIDL() { }

    /**
     * Fields are read in the same order writeToParcel writes them: csrf, sc, id, then ticket.
     * Reordering either side would put values into the wrong fields.
     */
    protected SubuserCookiesAIDL(Parcel in) {
        login_aliyunid_csrf=in.readString();
        login_aliyunid_sc=in.readString();
        login_aliyunid=in.readString();
        login_aliyunid_ticket=in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays after transfer.
     */
    public static final Creator<SubuserCookiesAIDL> CREATOR = new Creator<SubuserCookiesAIDL>() {
        @Override
        public SubuserCookiesAIDL createFromParcel(Parcel in) {
            return new SubuserCookiesAIDL(in);
        }

        @Override
        public SubuserCookiesAIDL[] newArray(int size) {
            return new SubuserCookiesAIDL[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login_aliyunid_csrf);
        dest.writeString(login_aliyunid_sc);
        dest.writeString(login_aliyunid);
        dest.writeString(login_aliyunid_ticket);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
