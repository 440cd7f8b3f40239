/*
 * Account summary for the signed-in user. Balances, counts and identifiers are strings and are not
 * parsed here. The certification flags are booleans that default to false.
 */
package com.alibaba.aliyun.component.datasource.entity.user;

/**
 * 客户帐号
 */
public class UserAccountEntity {
    /**
     * 阿里云ID
     */
    public String aliyunId;

    /**
     * 阿里云登录名
     */
    public String aliyunName;

    /**
     * 阿里云用户头像
     */
    public String aliyunAvatar;

    /**
     * 账户余额
     */
    public String balance;

    /**
     * 报警数量
     */
    public String alarmCount;

    /* 是否认证 */
    public boolean studentCertified;
    /**
     * Defaults to false when the source does not set it.
     */
    public boolean realNameCertified;

    /**
     * 欠费
     */
    public String oweBalance;

    /**
     * 工单
     */
    public String workorder;

    /**
     * 用户Email
     */
    public String email;

    /**
     * 手机
     */
    public String mobile;

    /**
     * 阿里云UID
     */
    public String aliUid;

    /**
     * 代金券数量
     */
    public String coupon;

    /**
     * 推广码
     */
    public String promotionCode;
}
