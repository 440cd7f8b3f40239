/*
 * Holds one invoice delivery address and moves it between Android components as a Parcelable. The
 * default flag is stored as a string code, and isDefault and setDefault translate it to and from a
 * boolean. The parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.alibaba.aliyun.invoice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInvoiceAddressDTO implements Parcelable {

    public long id;
    public long userId;
    public String userNick;//用户昵称
    public String addressee;//归信人
    public String province;
    public String city;
    public String county;
    public String street;//详细地址
    public String postalCode;//邮编
    public String phone;//电话
    public String bizType;//类型
    public String defaultSign;//是否是默认地址
    public String deliveryAddress;

    /**
     * Only the exact string "1" counts as default; null, "0" or any other text gives false.
     */
    public boolean isDefault() {
        if ("1".equals(defaultSign)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always stores one of the two codes "1" or "0", so a later isDefault call returns the boolean
     * passed here.
     */
    public void setDefault(boolean isDefault) {
        if (isDefault) {
            defaultSign = "1";
        } else {
            defaultSign = "0";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // parcelable
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout and must match the Parcel constructor field
        // for field.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.userNick);
        dest.writeString(this.addressee);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.street);
        dest.writeString(this.postalCode);
        dest.writeString(this.phone);
        dest.writeString(this.bizType);
        dest.writeString(this.defaultSign);
        dest.writeString(this.deliveryAddress);
    }

    public CustomerInvoiceAddressDTO() {
    }

    /**
     * Reads in the order writeToParcel wrote. Parcel values are positional, so reordering on
     * either side would assign every later value to the wrong field.
     */
    public CustomerInvoiceAddressDTO(Parcel source) {
        this.id = source.readLong();
        this.userId = source.readLong();
        this.userNick = source.readString();
        this.addressee = source.readString();
        this.province = source.readString();
        this.city = source.readString();
        this.county = source.readString();
        this.street = source.readString();
        this.postalCode = source.readString();
        this.phone = source.readString();
        this.bizType = source.readString();
        this.defaultSign = source.readString();
        this.deliveryAddress = source.readString();
    }

    public static final Creator<CustomerInvoiceAddressDTO> CREATOR = new Creator<CustomerInvoiceAddressDTO>() {
        @Override
        public CustomerInvoiceAddressDTO createFromParcel(Parcel source) {
            return new CustomerInvoiceAddressDTO(source);
        }

        @Override
        public CustomerInvoiceAddressDTO[] newArray(int size) {
            return new CustomerInvoiceAddressDTO[size];
        }
    };
}
