// Stand-in for the login facade's broadcast kinds (com.taobao.login4android.broadcast.LoginAction): each kind is the action
// name of its broadcast.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT,
    NOTIFY_USER_LOGIN,
    NOTIFY_RESET_STATUS,
    NOTIFY_ALIPAY_SSO_CANCEL,
    NOTIFY_IV_SUCCESS,
    NOTIFY_IV_FAIL
}
