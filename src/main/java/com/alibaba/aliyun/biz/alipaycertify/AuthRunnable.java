package com.alibaba.aliyun.biz.alipaycertify;

import com.alibaba.android.utils.app.AppLog;
import com.alipay.sdk.app.AuthTask;

/**
 * Runs the payment app's authorisation with the auth info the server signed (off the main thread, as the SDK asks)
 * and tells the {@link AlipayAuth} listener the outcome on the main thread.
 */
final class AuthRunnable implements Runnable {
    private final AlipayAuth auth;

    AuthRunnable(AlipayAuth auth) {
        this.auth = auth;
    }

    @Override
    public void run() {
        String info = auth.authInfo == null ? null : auth.authInfo.stringValue;
        final AuthResult result = new AuthResult(new AuthTask(auth.activity).authV2(info, true));
        AppLog.info(AlipayAuth.class.getName(), auth.userId + ": alipay auth status " + result.getResultStatus());
        auth.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    auth.notifySuccess(result);
                } else if (result.isCancelled()) {
                    auth.notifyCancel();
                } else {
                    auth.notifyException(result.getMemo());
                }
            }
        });
    }
}
