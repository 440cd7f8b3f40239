/*
 * Serializable pair of flags: whether the account is a sub-account and whether it is logged in.
 */
package com.alibaba.aliyun.module.account.impl;

import java.io.Serializable;

public class AccountRecord implements Serializable {
    public boolean isSubAccount;
    public boolean isLogin;

}
