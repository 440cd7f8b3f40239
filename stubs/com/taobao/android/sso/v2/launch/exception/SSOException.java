// Stand-in for the single sign-on SDK's failure (com.taobao.android.sso.v2.launch.exception): why a hand-over failed.
package com.taobao.android.sso.v2.launch.exception;

public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
