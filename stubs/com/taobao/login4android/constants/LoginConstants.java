// Stand-in for the login SDK's constants (com.taobao.login4android.constants.LoginConstants): the kinds of logout, as sent
// in a logout broadcast's "logoutType".
package com.taobao.login4android.constants;

public class LoginConstants {
    public enum LogoutType {
        NORMAL_LOGOUT("logout"),
        CHANGE_ACCOUNT("changeAccount");

        private final String type;

        LogoutType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
