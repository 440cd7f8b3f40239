/*
 * Processor for face-captcha authentication that first validates the device environment with
 * EnvironmentChecker and reports the checker's error code through onError when that fails.
 * Otherwise it follows the base class's steps of registering the receiver, storing the context and
 * launching the Activity, with FaceCaptchaActivity as the target.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.b.BroadcastHub;
import com.alibaba.security.biometrics.e.Logger;
import com.alibaba.security.biometrics.face.auth.FaceCaptchaActivity;
import com.alibaba.security.biometrics.face.auth.service.enviroment.EnvironmentChecker;
import com.alibaba.security.biometrics.face.auth.service.enviroment.Inspector;
import com.taobao.verify.Verifier;

/**
 * <p/>
 * 人脸核身认证处理器基类
 */
public class FaceCaptchaProcessor extends AuthActivityProcessor {
    /**
     * 构造方法
     */
    public FaceCaptchaProcessor() {
        super();
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        Logger.i("FaceCaptchaProcessor: version=1.4.0.15 20161114");
    }

    @Override
    protected boolean doProcess(AuthContext authContext) {
        Inspector checker = new EnvironmentChecker(authContext.getContext());
        if (!checker.checkEnvironment(authContext.getAuthParams())) {
            // On a failed check no Activity starts and the result data passed to onError is null.
            authContext.getAuthCallback().onError(getAuthContext(), checker.getErrorCode(), null);
        } else {
            if (receiver == null) {
                receiver = new AuthBroadCastReceiver();
                IntentFilter filter = new IntentFilter(processorName);
                BroadcastHub.getInstance(authContext.getContext().getApplicationContext()).registerReceiver
                        (receiver, filter);
            }
            authContext.setActualProcessor(this);
            Intent intent = new Intent();
            intent.setClassName(authContext.getContext(), FaceCaptchaActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("K_PROCESSOR_NAME", processorName);
            AuthActivityProcessor.putAuthContext(FaceCaptchaActivity.class.getName(), authContext);
            getAuthContext().startActivity(intent);
        }
        // Both branches return true, so a failed environment check shows up only through the
        // callback, never through the return value.
        return true;
    }

    @Override
    protected boolean checkParams(AuthContext ac) {
        // Accepts only BIO_FACE contexts with K_ACTION_T equal to 1; a missing SDK_TYPE counts as
        // 1, but a missing K_ACTION_T counts as 0 and is rejected, and a value of 0 is what
        // FaceLivenessProcessor requires instead.
        return ac != null && ac.getAuthParams() != null
                && ac.getAuthType() == AuthContext.AuthType.BIO_FACE
                && ac.getAuthParams().getInt("SDK_TYPE", 1) == 1
                && ac.getAuthParams().getInt("K_ACTION_T", 0) == 1;
    }
}
