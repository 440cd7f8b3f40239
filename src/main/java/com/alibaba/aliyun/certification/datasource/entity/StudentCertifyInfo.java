/*
 * Plain data model for a user's certification state: an account attribute string plus two nested
 * value objects. One holds a single student-certified flag. The other holds real-name
 * certification details and nests a further object for the uncertified case. No code here fills or
 * validates the fields.
 */
package com.alibaba.aliyun.certification.datasource.entity;

public final class StudentCertifyInfo {
    /**
     * 账号属性
     */
    public String accountAttr;

    /**
     * 学生认证信息
     */
    public StudentCertifyInfoVo studentCertifyInfoVo;

    public static final class StudentCertifyInfoVo {
        /**
         * 是否完成学生认证
         */
        public boolean certified;
    }

    /**
     * 实名认证信息
     */
    public RealNameCertifyInfoVo realNameCertifyInfoVo;

    /**
     * Always returns the empty string; it reads none of the fields, so the result is the same
     * whatever the certification state.
     */
    public final String getTipsForStudent() {
        return "";
    }

    /**
     * The three STATUS_ constants hold the string values listed for certifyStatus below; nothing
     * in this class compares against them.
     */
    public static final class RealNameCertifyInfoVo {

        /**
         * 已认证
         */
        public static final String STATUS_CERTIFIED = "certified";
        /**
         * 认证中
         */
        public static final String STATUS_CERTIFYING = "certifying";
        /**
         * 未认证
         */
        public static final String STATUS_UNCERTIFY = "uncertify";

        /**
         * 实名认证状态 uncertify未认证 certifying认证中 certified已认证
         */
        public String certifyStatus;
        /**
         * 实名认证证件类型
         */
        public String certificateType;
        /**
         * 证件号
         */
        public String certificateNum;
        /**
         * 实名认证人姓名
         */
        public String principalName;
        /**
         * 实名认证支付宝用户ID
         */
        public String certifiedAlipayAccount;
        /**
         * 实名认证日期
         */
        public long certifiedTime;
        /**
         * 是否已经实名认证的综合接口判断，如存在，取此字段
         */
        public String certifiedType;
        /**
         * 实名认证的注册渠道信息
         */
        public String certifiedFrom;

        /**
         * Like every reference field here, it stays null unless a parser or caller sets it.
         */
        public UnRealNameCertifyInfo unceritifyInfo;

        public static final class UnRealNameCertifyInfo {
            /**
             * 已绑定的支付宝账号
             */
            public String boundAlipayAccount;
            /**
             * 阿里云账号类型 alipayAgent
             */
            public String aliyunUserType;
        }
    }
}
