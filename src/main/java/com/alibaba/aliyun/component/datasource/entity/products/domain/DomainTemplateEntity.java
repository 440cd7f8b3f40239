/*
 * Holds one contact template: person or company type, names, address and phone in English and
 * Chinese, email, credential and audit state. Two helpers turn the raw audit and email status
 * strings into booleans.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import android.text.TextUtils;

//联系人模板信息
public class DomainTemplateEntity {
    public String templateId;
    public String userId;
    public String templateName;
    public String userType; //1 个人，2企业
    public String ename;    //英文联系人全名
    public String cname;    //中文联系人全名
    public String countryName;  //国家
    public Long createTime;
    public Long modifyTime;
    public String enCompany;    //英文企业名称
    public String cnCompany;    //中文企业名称
    public String countryCn;    //中文国家名称
    public String provinceEn;   //省份（英文）
    public String provinceCn;   //省份（中文汉字）
    public String cityEn;       //城市（英文）
    public String cityCn;       //城市（中文汉字）
    public String addressEn;    //地址（英文）
    public String addressCn;    //地址（中文汉字）
    public String postCode;     //邮编
    public String telArea;  //国际电话编码
    public String tel;  //国际电话号码
    public String email;
    public String emailVerificationStatus;//邮箱验证状态，SUCCEED 表示校验通过
    public String credentialType;   //证件类型
    public String credentialNo; //证书编号
    public String auditStatus;//审核状态
    public String mobile;
    public String vspContactId;
    public String remark;
    public static final String USER_TYPE_PERSONAL = "1";
    public static final String USER_TYPE_COMPANY = "2";

    /**
     * Values auditStatus can hold; only AUDIT_STATUS_SUCCESS is checked by the helper below.
     */
    public static final String AUDIT_STATUS_SUCCESS = "audit_success";//认证成功
    public static final String AUDIT_STATUS_FAILURE = "audit_failure";//认证失败
    public static final String AUDIT_STATUS_SUBMIT = "audit_submit";//提交审核中
    public static final String AUDIT_STATUS_NO_SUBMIT = "audit_no_submit";//未提交审核
    public static final String AUDIT_STATUS_UNKOWN = "audit_unknow";//未知状态



    /**
     * TextUtils.equals handles null, so a missing auditStatus gives false instead of throwing; the
     * match is case-sensitive.
     */
    public boolean isAuditSuccess() {
        return TextUtils.equals(auditStatus, AUDIT_STATUS_SUCCESS);
    }

    /**
     * Calling equalsIgnoreCase on the literal keeps a null status from throwing and returns false;
     * any case works, so succeed also counts.
     */
    public boolean isEmailVerified() {
        return "SUCCEED".equalsIgnoreCase(emailVerificationStatus);
    }
}
