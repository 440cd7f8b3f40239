/*
 * Models a response envelope whose Data list holds a user's invoice email addresses. Only the
 * nested EmailInfo is Parcelable. It writes Email, DefaultSign, UserId and Id in that order, and
 * both readFromParcel and the Parcel constructor read them back in that same order.
 */
package com.alibaba.aliyun.invoice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InvoiceEmail {

    public String Code;
    public String Message;
    public String Success;
    public List<InvoiceEmail.EmailInfo> Data;

    public static class EmailInfo implements Parcelable {
        public String Email;
        public boolean DefaultSign;
        public String UserId;
        public Long Id;

        public EmailInfo() {
        }

        /**
         * Refills an existing instance, so it must stay in step with writeToParcel and the Parcel
         * constructor.
         */
        public void readFromParcel(Parcel source) {
            this.Email = source.readString();
            this.DefaultSign = source.readByte() != 0;
            this.UserId = source.readString();
            this.Id = source.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Email);
            // The boolean is written as byte 1 or 0 and read back as true for any nonzero byte.
            dest.writeByte((byte) (this.DefaultSign ? 1 : 0));
            dest.writeString(this.UserId);
            // Id is a boxed Long that writeLong unboxes, so a null Id throws NullPointerException
            // here.
            dest.writeLong(this.Id);
        }

        public EmailInfo(Parcel in) {
            this.Email = in.readString();
            this.DefaultSign = in.readByte() != 0;
            this.UserId = in.readString();
            this.Id = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<EmailInfo> CREATOR = new Creator<EmailInfo>() {
            @Override
            public EmailInfo createFromParcel(Parcel source) {
                return new EmailInfo(source);
            }

            @Override
            public EmailInfo[] newArray(int size) {
                return new EmailInfo[size];
            }
        };
    }

}
