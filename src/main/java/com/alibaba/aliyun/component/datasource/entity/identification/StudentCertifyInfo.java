/*
 * Groups a student-certification query result: a real-name certification record, a student flag
 * and an account attribute string. Unlike CertificationInfoEntity, none of these classes is
 * Parcelable; they hold only public fields and no-argument constructors.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

import com.taobao.verify.Verifier;

public class StudentCertifyInfo {
    
    public RealNameCertifyInfoVo realNameCertifyInfoVo;
    
    public StudentCertifyInfoVo studentCertifyInfoVo;
    
    public String accountAttr;
    
    /**
     * Boolean.FALSE is false, so the block never runs and only references Verifier.
     */
    public StudentCertifyInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    public static class StudentCertifyInfoVo {
        /**
         * Defaults to false until a value is assigned.
         */
        public boolean certified;
        
        public StudentCertifyInfoVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
    
    public static class RealNameCertifyInfoVo {
        
        /**
         * Same three status strings as CertificationInfoEntity, defined again here rather than
         * shared.
         */
        public final static String STATUS_UNCERTIFY = "uncertify";
        
        public final static String STATUS_CERTIFYING = "certifying";
        
        public final static String STATUS_CERTIFIED = "certified";
        
        /**
         * 认证状态；
         */
        public String certifyStatus;
        
        /**
         * 认证类型；
         */
        public String certifiedType;
        
        /**
         * 实名姓名；
         */
        public String principalName;
        
        /**
         * 证件类型；
         */
        public String certificateType;
        
        /**
         * 证件号码；
         */
        public String certificateNum;
        
        /**
         * 认证来源；
         */
        public String certifiedFrom;
        
        /**
         * 支付宝认证， 绑定的支付宝账号；
         */
        public String certifiedAlipayAccount;
        
        /**
         * 认证时间；
         */
        public long certifiedTime;
        
        /**
         * 未实名时，相关的信息；
         */
        public UnRealNameCertifyInfo unceritifyInfo;
        
        public RealNameCertifyInfoVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
        
        /**
         * A smaller not-certified record than CertificationInfoEntity.UnRealNameCertifyInfo: it
         * has no havanaUserType field.
         */
        public static class UnRealNameCertifyInfo {
            
            public String boundAlipayAccount; // 支付宝认证，绑定的支付宝账号；
            
            public String aliyunUserType; // 当前用户的账户类型；
            
            public UnRealNameCertifyInfo() {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }
        }
    }
    
    /**
     * Returns an empty string regardless of the fields, so no tip text is derived from the
     * certification data.
     */
    public String getTipsForStudent() {
        return "";
    }
}
