// Stand-in for the login SDK's newer names of how a session began (com.ali.user.mobile.model.LoginType), as sent in a
// login broadcast's "loginType".
package com.ali.user.mobile.model;

public class LoginType {
    public enum ServerLoginType {
        PasswordLogin("passwordLogin"),
        SMSLogin("smsLogin"),
        AutoLogin("autoLogin");

        private final String type;

        ServerLoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
