/*
 * Holds payment and trial details for a video as public fields, and can travel between Android
 * components as a Parcelable. Only orderId, payType, payMethods, autoRenew, title, price and
 * currency go through the parcel; the reading constructor must consume them in exactly the order
 * writeToParcel writes them.
 */
package com.alipay.playerservice.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PayInfo implements Parcelable{
    public String orderId;
    public String payType;
    public int payStatus;
    public ArrayList<String> payMethods;
    public boolean autoRenew;
    public String title;
    public String price;
    public String currency;
    public Trial trial;
    public boolean canPlay;
    public String duration;
    public ArrayList<String> paidTypes;
    public String encodeId;
    public int videoPay;
    public String vip;

    public static class Trial{
        public int durationDays;
        public int maxPlays;
        public String name;
        public String description;
        public String type;
        public int time;
        public int episodes;
        public String trialStr;
    }


    public PayInfo() {
    }

    public PayInfo(Parcel in) {
        this.orderId = in.readString();
        this.payType = in.readString();
        this.payMethods = in.readArrayList(String.class.getClassLoader());
        // autoRenew travels as an int, 1 for true and 0 for false, because the write side encodes
        // it that way.
        this.autoRenew = in.readInt()==1;
        this.title = in.readString();
        this.price = in.readString();
        this.currency = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.payType);
        dest.writeList(payMethods);
        dest.writeInt(autoRenew?1:0);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.currency);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
