package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * ClassName: RealNameCertifyInfoVo
 */
public class RealNameCertifyInfoVo {

    /**
     * 是否拥有大学生身份 true or false
     */
    public boolean certified;

    /**
     * 证明来源
     */
    public String certifiedFrom;

    /**
     * 支付宝绑定的账户
     */
    public String alipayLoginId;

    /**
     * 真实姓名
     */
    public String realName;
    /**
     * 阿里云用户类型
     */
    public String userType;


    /**
     * certfiedTime
     */
    public long certifiedTime;
}
