// Stand-in for the login SDK's tracking origin of a sign-in (com.ali.user.mobile.login.model.UTLoginFromEnum).
package com.ali.user.mobile.login.model;

public enum UTLoginFromEnum {
    login, emailReg, mobileReg
}
