// Stand-in for the framework's account service: it knows the signed-in user once one is set; nobody is signed in at first.
package com.alipay.mobile.framework.service.ext.security;

public class AuthService {
    private volatile UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfo {
        private final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /** Refreshes the session with the gateway; no gateway here, so nothing changes. */
    public void rpcAuth() {
    }

    public void rpcAuth(android.os.Bundle params) {
    }
}
