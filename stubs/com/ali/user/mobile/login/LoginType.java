// Stand-in for the login SDK's account kinds (com.ali.user.mobile.login.LoginType): the kind's wire name, and the server's
// names for how a session began.
package com.ali.user.mobile.login;

public enum LoginType {
    TAOBAO_ACCOUNT("taobao"),
    ALIPAY_ACCOUNT("alipay");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public enum ServerLoginType {
        PasswordLogin("passwordLogin"),
        SMSLogin("smsLogin"),
        AutoLogin("autoLogin");

        public final String type;

        ServerLoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
