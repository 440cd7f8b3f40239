package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.taobao.login4android.Login;

import java.util.Map;

/**
 * The MFA check after a legacy sign-in: with no MFA bound the sign-in is done; with MFA bound the MFA code page
 * (/account/mfa, for the user's hid) opens and the sign-in is done once it tells CHECK_MFA_LOGIN. Done = those
 * waiting are told and the login screen closes; a failed check ends the sign-in as failed.
 */
public class CheckMfaCallback extends DefaultCallback<CommonMobileResult<CommonMobilePlainResult>> {

    protected final Activity activity;
    private final String hid;

    public CheckMfaCallback(Object owner, Activity activity, String title, String message, String hid) {
        super(activity, title, message);
        this.activity = activity;
        this.hid = hid;
    }

    /** For a screen that shows no progress while it checks the signed-in user. */
    protected CheckMfaCallback(Activity activity) {
        super(activity);
        this.activity = activity;
        this.hid = Login.getUserId();
    }

    @Override
    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> response) {
        super.onSuccess(response);
        if (response == null || response.result == null || !response.result.booleanValue) {
            finished(true);
            return;
        }
        final String key = activity.getClass().getName();
        Bus.getInstance().regist(activity, "CHECK_MFA_LOGIN", new Receiver(key) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                Bus.getInstance().unregist(activity, key);
                finished(true);
            }
        });
        ARouter.getInstance().build("/account/mfa").withString("hid", hid).navigation(activity);
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
        finished(false);
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
        finished(false);
    }

    /** Tells those waiting how the sign-in ended and closes the screen. */
    protected void finished(boolean success) {
        AppContext.redirectLoginFinish(activity, success);
        activity.finish();
    }
}
