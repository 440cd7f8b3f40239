/*
 * Processor for face-liveness authentication that optionally applies a back-camera configuration
 * and runs an environment check unless SHOW_CHECK_DIALOG is set. It then launches
 * FaceLivenessActivity using the same receiver and AuthContext hand-off as the base class. When
 * the environment check fails, it records two trace events through the callback and reports
 * onError with the checker's code instead of launching.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.b.BroadcastHub;
import com.alibaba.security.biometrics.e.Logger;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.face.auth.service.enviroment.EnvironmentChecker;
import com.alibaba.security.biometrics.face.auth.service.enviroment.Inspector;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.taobao.verify.Verifier;

/**
 * <p/>
 * 人脸活体检测认证处理器基类
 */
public class FaceLivenessProcessor extends AuthActivityProcessor {

    /**
     * 构造方法
     */
    public FaceLivenessProcessor() {
        super();
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        Logger.i("FaceLivenessProcessor: version=1.4.0.15 20161114");
    }

    @Override
    protected boolean doProcess(AuthContext authContext) {
        Logger.d("FaceLivenessProcessor.doProcess");
        if (null != authContext && null != authContext.getAuthParams() && authContext.getAuthParams().containsKey
                ("K_BACK_CAMERA_CFG")) {
            // The K_BACK_CAMERA_CFG string is handed to DisplayUtil as a static setting before the
            // Activity starts.
            DisplayUtil.setBackCameraConfig(authContext.getAuthParams().getString("K_BACK_CAMERA_CFG"));
        } else {
            Logger.d("no KEY_BACK_CAMERA_CFG");
        }
        // When SHOW_CHECK_DIALOG is true, this check is skipped entirely.
        if (!authContext.getAuthParams().getBoolean("SHOW_CHECK_DIALOG", false)) { // 检测环境
            Inspector checker = new EnvironmentChecker(authContext.getContext());
            if (!checker.checkEnvironment(authContext.getAuthParams())) {
                if (null != authContext && null != authContext.getAuthCallback()) {
                    Bundle traceBundle = new Bundle();
                    // The first record, event 10000, carries STEP_NAV as "1" or "0".
                    traceBundle.putString("nav", authContext.getAuthParams().getBoolean("STEP_NAV", false) ? "1" : "0");
                    traceBundle.putString("code", "10000");
                    traceBundle.putString("eventId", "10000");
                    authContext.getAuthCallback().doRecord(traceBundle);

                    // The second record, event 10031, has succ 0, the checker's error code as
                    // reason, and retry_tt 0.
                    Bundle resultBundle = new Bundle();
                    resultBundle.putInt("succ", 0);
                    resultBundle.putInt("reason", checker.getErrorCode());
                    resultBundle.putString("code", "10031");
                    resultBundle.putString("eventId", "10031");
                    resultBundle.putInt("retry_tt", 0);
                    authContext.getAuthCallback().doRecord(resultBundle);
                    Logger.d("before authContext.getAuthCallback().onError");
                    // An empty Bundle rather than null is passed as the result data.
                    authContext.getAuthCallback().onError(getAuthContext(), checker.getErrorCode(), new Bundle());
                    Logger.d("after authContext.getAuthCallback().onError");
                }
                // Returns true even though no Activity was launched; the outcome reaches the
                // caller only through the callback.
                return true;
            }
        }
        if (receiver == null) {
            receiver = new AuthBroadCastReceiver();
            IntentFilter filter = new IntentFilter(processorName);
            BroadcastHub.getInstance(authContext.getContext().getApplicationContext())
                    .registerReceiver(receiver, filter);
        }
        authContext.setActualProcessor(this);
        Intent intent = new Intent();
        intent.setClassName(authContext.getContext(), FaceLivenessActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("K_PROCESSOR_NAME", processorName);
        AuthActivityProcessor.putAuthContext(FaceLivenessActivity.class.getName(), authContext);
        getAuthContext().startActivity(intent);
        return true;
    }

    @Override
    protected boolean checkParams(AuthContext ac) {
        // A missing SDK_TYPE reads as 0 here and is rejected, a missing K_ACTION_T reads as 0 and
        // is accepted, and K_FACEDETECT_ONLY must be false or absent.
        return ac != null && ac.getAuthParams() != null && ac.getAuthType() == AuthContext.AuthType.BIO_FACE
                && !ac.getAuthParams().getBoolean("K_FACEDETECT_ONLY")
                && ac.getAuthParams().getInt("SDK_TYPE") == 1
                && ac.getAuthParams().getInt("K_ACTION_T", 0) == 0;
    }
}
