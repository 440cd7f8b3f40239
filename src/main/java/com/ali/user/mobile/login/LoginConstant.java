/*
 * String keys and action names used by the login flow, such as the login-parameter key, a
 * start-time key and the continue-login action.
 */
package com.ali.user.mobile.login;

public class LoginConstant {
    public final static String EXT_ACTION               = "_ap_action";

    public static final String LOGINPARAM               = "key_loginParam";

    public static final String CHANGE_ACCOUT            = "changeAccount";
    
    public final static String START_TIME               = "startTime";

    // 继续登录
    public static final String ACTION_CONTINUELOGIN     = "continueLogin";
}
