/*
 * Parcelable record of an account's certification state, with a nested UnRealNameCertifyInfo
 * describing an account not yet certified. Each class writes its fields in a fixed order in
 * writeToParcel and reads them back in the same order in its Parcel constructor; the static
 * CREATOR calls that constructor. The outer and nested classes define TYPE constants with
 * different values, Chinese strings outside and English ones inside, so callers must compare
 * against the right set.
 */
package com.alibaba.aliyun.certification.datasource.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CertificationInfoEntity implements Parcelable {

    public static final String STATUS_UNCERTIFY = "uncertify";//未认证
    public static final String STATUS_CERTIFYING = "certifying";//认证中
    public static final String STATUS_CERTIFIED = "certified";//已认证
    public static final String STATUS_CERTIFYFAIL = "certify_fail";//认证失败

    /**
     * Not the values the guide fragment compares user types against; it uses the nested class's
     * "personal" and "enterprise".
     */
    public static final String TYPE_PERSONAL = "个人";
    public static final String TYPE_ENTERPRISE = "企业";

    public String certifyStatus;
    public String certifiedType;
    public String principalName;
    public String certificateType;
    public String certificateNum;
    public String certifiedFrom;
    public long certifiedTime;
    public UnRealNameCertifyInfo uncertifyInfo;

    public CertificationInfoEntity() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a Parcel holds values by position and
     * a mismatch shifts every later field. If null was written for uncertifyInfo, it is read back
     * as null.
     */
    protected CertificationInfoEntity(Parcel in) {
        certifyStatus = in.readString();
        certifiedType = in.readString();
        principalName = in.readString();
        certificateType = in.readString();
        certificateNum = in.readString();
        certifiedFrom = in.readString();
        certifiedTime = in.readLong();
        uncertifyInfo = in.readParcelable(UnRealNameCertifyInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certifyStatus);
        dest.writeString(certifiedType);
        dest.writeString(principalName);
        dest.writeString(certificateType);
        dest.writeString(certificateNum);
        dest.writeString(certifiedFrom);
        dest.writeLong(certifiedTime);
        // flags are passed on so the nested object is written under the same conditions as this
        // one.
        dest.writeParcelable(uncertifyInfo, flags);
    }

    /**
     * The Android Parcelable mechanism looks up this static field to rebuild instances.
     */
    public static final Creator<CertificationInfoEntity> CREATOR = new Creator<CertificationInfoEntity>() {
        @Override
        public CertificationInfoEntity createFromParcel(Parcel in) {
            return new CertificationInfoEntity(in);
        }

        @Override
        public CertificationInfoEntity[] newArray(int size) {
            return new CertificationInfoEntity[size];
        }
    };

    /**
     * The guide fragment uses aliyunUserType to decide whether to warn on a type mismatch, and
     * havanaUserType to decide whether to skip the type choice.
     */
    public static class UnRealNameCertifyInfo implements Parcelable {
        public String boundAlipayAccount;
        public String aliyunUserType;
        public String havanaUserType;

        public static final String TYPE_PERSONAL = "personal";
        public static final String TYPE_ENTERPRISE = "enterprise";


        public UnRealNameCertifyInfo() {

        }

        /**
         * Field order here must match writeToParcel below.
         */
        protected UnRealNameCertifyInfo(Parcel in) {
            boundAlipayAccount = in.readString();
            aliyunUserType = in.readString();
            havanaUserType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(boundAlipayAccount);
            dest.writeString(aliyunUserType);
            dest.writeString(havanaUserType);
        }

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
    }
}
