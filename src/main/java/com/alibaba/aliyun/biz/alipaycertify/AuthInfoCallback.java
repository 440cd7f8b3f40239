package com.alibaba.aliyun.biz.alipaycertify;

import android.text.TextUtils;

import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.aliyun.component.datasource.entity.student.AlipayAuthInfo;

/**
 * The server's signed auth info for the payment app: with it the authorisation starts on its own thread; without it
 * (an empty answer, a refusal, a failed call) the auth key step fails.
 */
final class AuthInfoCallback extends GenericsCallback<AlipayAuthInfo> {
    private final AlipayAuth auth;

    AuthInfoCallback(AlipayAuth auth) {
        this.auth = auth;
    }

    @Override
    public void onSuccess(AlipayAuthInfo result) {
        if (result == null || TextUtils.isEmpty(result.stringValue)) {
            auth.notifyAuthKeyException(null);
            return;
        }
        auth.authInfo = result;
        auth.notifyAuthKeySuccess();
        auth.authThread = new Thread(auth.authRunnable);
        auth.authThread.start();
    }

    @Override
    public void onFail(Object result) {
        auth.notifyAuthKeyException(result == null ? null : String.valueOf(result));
    }

    @Override
    public void onException(HandlerException exception) {
        auth.notifyAuthKeyException(exception == null ? null : exception.getMessage());
    }
}
