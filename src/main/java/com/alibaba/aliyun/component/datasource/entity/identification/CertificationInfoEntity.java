/*
 * Carries a user's real-name certification record across Android component boundaries by
 * implementing Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must change together. The nested UnRealNameCertifyInfo is written inside
 * the outer record as its own parcelable, with its own CREATOR. String constants name the status
 * values and the two certification type labels.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.verify.Verifier;

public class CertificationInfoEntity implements Parcelable {
    
    public static final String STATUS_CERTIFIED = "certified";
    
    public static final String STATUS_CERTIFYING = "certifying";
    
    public static final String STATUS_UNCERTIFY = "uncertify";
    
    /**
     * These type labels are Chinese words, while the nested class's type constants are lowercase
     * English strings.
     */
    public static final String TYPE_PERSONAL = "个人";
    
    public static final String TYPE_ENTERPRISE = "企业";
    
    /**
     * 认证状态；
     */
    public String certifyStatus;
    
    /**
     * 认证类型：个人或企业；
     */
    public String certifiedType;
    
    /**
     * 实名认证时的姓名；
     */
    public String principalName;
    
    public String certificateNum;
    
    public String certificateType;
    
    /**
     * 认证来源；
     */
    public String certifiedFrom;
    
    /**
     * 绑定的支付宝账号；
     */
    public String certifiedAlipayAccount;
    
    /**
     * 认证时间；
     */
    public long certifiedTime;
    
    /**
     * 非实名用户相关信息；
     */
    public UnRealNameCertifyInfo uncertifyInfo;
    
    /**
     * Boolean.FALSE unboxes to false, so the Verifier reference never runs; the same block sits in
     * the no-argument constructors and in both creators here.
     */
    public CertificationInfoEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    /**
     * Called by CREATOR; reading in any order other than the one writeToParcel uses would shift
     * values into the wrong fields.
     */
    protected CertificationInfoEntity(Parcel in) {
        certifyStatus = in.readString();
        certifiedType = in.readString();
        principalName = in.readString();
        // certificateType is read before certificateNum, matching writeToParcel, although the
        // fields are declared the other way round.
        certificateType = in.readString();
        certificateNum = in.readString();
        certifiedFrom = in.readString();
        certifiedAlipayAccount = in.readString();
        certifiedTime = in.readLong();
        // The nested class's loader lets the Parcel find UnRealNameCertifyInfo.CREATOR; a null
        // written by writeParcelable reads back as null.
        uncertifyInfo = in.readParcelable(UnRealNameCertifyInfo.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certifyStatus);
        dest.writeString(certifiedType);
        dest.writeString(principalName);
        dest.writeString(certificateType);
        dest.writeString(certificateNum);
        dest.writeString(certifiedFrom);
        dest.writeString(certifiedAlipayAccount);
        dest.writeLong(certifiedTime);
        // Flags are passed on so the nested object is written in the same context as the outer
        // one.
        dest.writeParcelable(uncertifyInfo, flags);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Parcel uses this to rebuild instances; newArray only allocates, leaving every slot null.
     */
    public static final Creator<CertificationInfoEntity> CREATOR = new Creator<CertificationInfoEntity>() {
        {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
        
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
     * Details for a user not yet certified; its three strings are parcelled in declaration order,
     * independently of the outer field layout.
     */
    public static class UnRealNameCertifyInfo implements Parcelable {
        
        public static final String TYPE_PERSONAL = "personal";
        
        public static final String TYPE_ENTERPRISE = "enterprise";
        
        public String boundAlipayAccount; // 支付宝认证，绑定的支付宝账号；
        
        public String aliyunUserType; // 当前用户的账户类型；
        
        public String havanaUserType; // 当前用户的账户类型；
        
        public UnRealNameCertifyInfo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
        
        /**
         * Reads the strings in the same order writeToParcel writes them.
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
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }
            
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
