/*
 * Pairs a user's main-account data with sub-user data; either field may be null.
 */
package com.alibaba.aliyun.module.account.service.model;

public class AccountEntity {
    public AccountData account;
    public SubUserData subUser;
}
