// Stand-in for the older login SDK's check kind of a sign-in (com.ali.user.mobile.login.param.LoginValidType): by
// password, or by password and check code.
package com.ali.user.mobile.login.param;

public enum LoginValidType {
    WITH_PWD, WITH_CHECK
}
