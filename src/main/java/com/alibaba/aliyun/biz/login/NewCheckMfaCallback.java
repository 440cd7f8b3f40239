package com.alibaba.aliyun.biz.login;

/**
 * {@link CheckMfaCallback} of the newer legacy login screen: it checks the signed-in user with no progress shown.
 */
public class NewCheckMfaCallback extends CheckMfaCallback {

    public NewCheckMfaCallback(NewLoginActivity activity) {
        super(activity);
    }
}
