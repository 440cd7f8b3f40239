/*
 * Carries a user's real-name certification state and can be passed between Android components as a
 * Parcelable. Writing and reading walk the fields in one fixed order, and the nested
 * UnRealNameCertifyInfo, holding account-type details, travels inside it as its own Parcelable
 * with its own fixed order. String constants for status and type values sit beside the fields.
 */
package com.alibaba.aliyun.module.account.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificationInfo implements Parcelable {
    /**
     * Rebuilds an instance through the Parcel constructor; Android requires a Parcelable's static
     * creator to be named CREATOR.
     */
    public static final Creator<CertificationInfo> CREATOR = new Creator<CertificationInfo>() {
        @Override
        public CertificationInfo createFromParcel(Parcel in) {
            return new CertificationInfo(in);
        }

        @Override
        public CertificationInfo[] newArray(int size) {
            return new CertificationInfo[size];
        }
    };
    public static final String STATUS_AUDIT_FAIL = "audit_fail";
    public static final String STATUS_CERTIFIED = "certified";
    public static final String STATUS_CERTIFYFAIL = "certify_fail";
    public static final String STATUS_CERTIFYING = "certifying";
    public static final String STATUS_UNCERTIFY = "uncertify";
    /**
     * These type labels are Chinese text, while the nested class uses English words for its types.
     */
    public static final String TYPE_ENTERPRISE = "企业";
    public static final String TYPE_PERSONAL = "个人";
    public String certificateNum;
    public String certificateType;
    public String certifiedFrom;
    public String certifiedType;
    /**
     * A long, so an unset time travels as 0 rather than null.
     */
    public long certifiedTime;
    public String certifyStatus;
    public String principalName;
    /**
     * May be null; writeParcelable and readParcelable carry null through.
     */
    public UnRealNameCertifyInfo uncertifyInfo;

    public static class UnRealNameCertifyInfo implements Parcelable {
        public static final Creator<UnRealNameCertifyInfo> CREATOR = new Creator<UnRealNameCertifyInfo>() {
            @Override
            public UnRealNameCertifyInfo createFromParcel(Parcel in) {
                return new UnRealNameCertifyInfo(in);
            }

            @Override
            public UnRealNameCertifyInfo[] newArray(int size) {
                return new UnRealNameCertifyInfo[size];
            }
        };
        public static final String TYPE_ENTERPRISE = "enterprise";
        public static final String TYPE_PERSONAL = "personal";
        public String aliyunUserType;
        public String boundAlipayAccount;
        public String havanaUserType;

        public UnRealNameCertifyInfo() {
        }

        /**
         * No file descriptors are held, so no content flags are reported.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor below; swapping two strings would silently
         * exchange their values.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.boundAlipayAccount);
            dest.writeString(this.aliyunUserType);
            dest.writeString(this.havanaUserType);
        }

        /**
         * Reads in the same order writeToParcel writes: boundAlipayAccount, then aliyunUserType,
         * then havanaUserType.
         */
        public UnRealNameCertifyInfo(Parcel in) {
            this.boundAlipayAccount = in.readString();
            this.aliyunUserType = in.readString();
            this.havanaUserType = in.readString();
        }
    }

    public CertificationInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract with CertificationInfo(Parcel); the long sits between
     * strings, so reordering misaligns every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certifyStatus);
        dest.writeString(this.certifiedType);
        dest.writeString(this.principalName);
        dest.writeString(this.certificateType);
        dest.writeString(this.certificateNum);
        dest.writeString(this.certifiedFrom);
        dest.writeLong(this.certifiedTime);
        // Writes the nested object's class name and then its fields, or a null marker, so the
        // reader can rebuild it.
        dest.writeParcelable(this.uncertifyInfo, flags);
    }

    public CertificationInfo(Parcel in) {
        this.certifyStatus = in.readString();
        this.certifiedType = in.readString();
        this.principalName = in.readString();
        this.certificateType = in.readString();
        this.certificateNum = in.readString();
        this.certifiedFrom = in.readString();
        this.certifiedTime = in.readLong();
        // The nested class's loader lets readParcelable find UnRealNameCertifyInfo by name; the
        // cast relies on the writer having stored that type or null.
        this.uncertifyInfo = (UnRealNameCertifyInfo) in.readParcelable(UnRealNameCertifyInfo.class.getClassLoader());
    }
}
