package com.alibaba.aliyun.module.account.activity;

import com.alibaba.aliyun.biz.login.CheckMfaCallback;

/**
 * The MFA check after a sign-in on the older sign-in host {@link LoginActivity}, as the legacy login screen's
 * check does it: with no MFA bound the sign-in is done; with MFA bound the MFA code page opens for the user and
 * the sign-in is done once it passes; a failed check ends the sign-in as failed.
 */
class CheckMfaStatusCallback extends CheckMfaCallback {
    CheckMfaStatusCallback(Object owner, LoginActivity activity, String title, String message, String hid) {
        super(owner, activity, title, message, hid);
    }
}
