// Stand-in for the SSO SDK's manager (com.taobao.android.sso.SsoManager): its refusal when an app may not read shared sign-ins.
package com.taobao.android.sso;

public class SsoManager {
    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }
}
