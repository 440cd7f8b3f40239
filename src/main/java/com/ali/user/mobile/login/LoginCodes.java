/*
 * String result codes for login responses. "200" means success, and the 5xxx values name why a
 * login could not finish, such as a needed check code, a locked account or a wrong password.
 */
package com.ali.user.mobile.login;

public class LoginCodes {
    /**
     * These codes are strings, so compare them with equals rather than as numbers.
     */
    public static final String SUCCESS             = "200";
    public static final String SSO_LOGIN_FAIL      = "1002";
    public static final String NEED_CHECKCODE      = "5007";
    public static final String CHECKCODE_ERROR     = "5008";

    public static final String SECURITY_ACTIVE     = "5009";
    public static final String NEED_MORE_VERIFY    = "5010";
    public static final String IMPLEMENTSNICK      = "5011";
    public static final String BINDPHONE           = "5012";
    public static final String NEED_RELOGIN           = "5013";                                     // 请重新登录
    public static final String ACCOUNT_LOCK        = "5014";                                     // 账户被锁
    public static final String WRONG_PASSWORD      = "5016";
    /**
     * This constant and four others share the value "preserv", so comparing a code by value cannot
     * tell them apart.
     */
    public static final String PHONEQACCOUNT       = "preserv";
    public static final String WACCOUNT            = "preserv";
    public static final String RE_STOLEN           = "5043";
    public static final String RACCOUNT            = "preserv";
    public static final String SMSVERIFY           = "preserv";
    public static final String SPECIALQACCOUNT     = "preserv";
    public static final String ACCOUNT_IN_BLACKLIST = "5018";
    public static final String ACCOUNT_NOT_AVAILABLE = "5019";
    public static final String TOO_MANY_ACCOUNT = "5020";
    public static final String ACCOUNT_IS_FORBIDDEN = "5017";
}
