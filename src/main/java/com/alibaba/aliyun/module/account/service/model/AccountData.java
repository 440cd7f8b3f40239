/*
 * Plain holder for one account's profile and billing figures. Balances and counts are kept as
 * strings, so callers must parse them; only the two certification flags are booleans.
 */
package com.alibaba.aliyun.module.account.service.model;

public class AccountData {
    public String alarmCount;
    public String aliUid;
    public String aliyunAvatar;
    public String aliyunId;
    public String aliyunName;
    public String availBalance;
    public String balance;
    public String cashCard;
    public String coupon;
    public String email;
    public String frozenBalance;
    public String mobile;
    public String oweBalance;
    public String promotionCode;
    public boolean realNameCertified;
    public String slogan;
    public boolean studentCertified;
    public String unclearBalance;
    public String workorder;

    public AccountData() {
    }
}
