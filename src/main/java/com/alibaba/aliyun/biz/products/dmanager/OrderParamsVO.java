/*
 * Holds the fields of one domain order and carries them between Android components as a
 * Parcelable. writeToParcel stores the fields one after another, and CREATOR reads them back in
 * the same order.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 续费确认参数
 */
public class OrderParamsVO implements Parcelable {

    public String action;
    public String owner;
    public String expireDate;
    public String domainName;
    public String productId;
    public String saleId;
    public String period;
    public double price;
    public int tradeMark;
    public boolean platinumTerms;

    /**
     * Parcel data is positional, so this write order must match the read order in createFromParcel
     * exactly. A new field must go into both methods at the same position, or every later field
     * reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(owner);
        dest.writeString(expireDate);
        dest.writeString(domainName);
        dest.writeString(productId);
        dest.writeString(saleId);
        dest.writeString(period);
        dest.writeDouble(price);
        dest.writeInt(tradeMark);
        // The boolean is stored as an int. It is read back by comparing with 1, so any other int
        // becomes false.
        dest.writeInt(platinumTerms ? 1 : 0);
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray supplies typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<OrderParamsVO> CREATOR = new Parcelable.Creator<OrderParamsVO>() {
        public OrderParamsVO createFromParcel(Parcel in) {
            OrderParamsVO vo = new OrderParamsVO();
            vo.action = in.readString();
            vo.owner = in.readString();
            vo.expireDate = in.readString();
            vo.domainName = in.readString();
            vo.productId = in.readString();
            vo.saleId = in.readString();
            vo.period = in.readString();
            vo.price = in.readDouble();
            vo.tradeMark = in.readInt();
            vo.platinumTerms = in.readInt() == 1;
            return vo;
        }

        public OrderParamsVO[] newArray(int size) {
            return new OrderParamsVO[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are special parcel contents such as file
        // descriptors.
        return 0;
    }
}
