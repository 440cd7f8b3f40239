/*
 * Receives login broadcasts and acts only on the NOTIFYBIZ action. It dispatches on the
 * "currentStep" extra to the matching LoginBizNotifier method: loginPre and loginPost pass the
 * deserialized "loginRes", loginFail passes "loginFailCode", and loginCancel passes nothing. Other
 * actions and unknown steps are logged and ignored.
 */
package com.ali.user.mobile.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 主用于登陆态通知
 */
public final class AliUserLoginResultReceiver extends BroadcastReceiver {
    private static final String TAG         = "AliUserLoginResultReceiver";
    /**
     * Set once in the constructor and used for every dispatch without a null check.
     */
    private LoginBizNotifier    mLoginBizNotifier;

    public AliUserLoginResultReceiver(LoginBizNotifier lbNotifier) {
        mLoginBizNotifier = lbNotifier;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        AliUserLog.d(TAG, "action=" + action);
        if("com.ali.user.login.biz.NOTIFYBIZ".equals(action)){
            String step = data.getStringExtra("currentStep");
            AliUserLog.d(TAG, "step=" + step);
            // Read for every step, although only loginPre and loginPost use it. A missing extra
            // gives null, and an extra of another type makes the cast throw.
            MtopMloginServiceLoginResponseData loginRes = (MtopMloginServiceLoginResponseData)data
                .getSerializableExtra("loginRes");
            if("loginPre".equals(step)){
                mLoginBizNotifier.preNotify(loginRes);
            }else if("loginPost".equals(step)){
                mLoginBizNotifier.postNotify(loginRes);
            }else if("loginFail".equals(step)){
                String code = data.getStringExtra("loginFailCode");
                mLoginBizNotifier.failNotify(code);
            }else if("loginCancel".equals(step)){
                mLoginBizNotifier.cancelNotify();
            }
        }
    }

}
