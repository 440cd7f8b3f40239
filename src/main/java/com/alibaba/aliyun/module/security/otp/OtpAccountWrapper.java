/*
 * Pairs an OtpAccount with a status code; OtpAddAccountActivity uses the three constants as check
 * results.
 */
package com.alibaba.aliyun.module.security.otp;

import com.alibaba.aliyun.module.security.service.entity.OtpAccount;

public class OtpAccountWrapper {
    public static final int VALID = 0;
    public static final int INVALID = -1;
    public static final int CONFLICT = -2;

    public OtpAccount account;
    public int status;

}
