package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.component.datasource.entity.login.CheckLoginResult;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.taobao.login4android.Login;

/**
 * The server's check of a new sign-in on the legacy login screen: a passed check keeps the cookie it hands back and
 * goes on to the MFA check; a refused or failed one ends the sign-in as failed and closes the screen.
 */
public class ConfirmAccountCallback extends DefaultCallback<CheckLoginResult> {

    protected final Activity activity;

    public ConfirmAccountCallback(Object owner, Activity activity, String title, String message) {
        super(activity, title, message);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CheckLoginResult result) {
        super.onSuccess(result);
        if (result != null && result.pass) {
            if (!TextUtils.isEmpty(result.cookie)) {
                AliyunCookieManager.setCookie(result.cookie);
            }
            passed();
        } else {
            refused();
        }
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        refused();
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        refused();
    }

    /** The check passed: the MFA check of the signed-in user follows. */
    protected void passed() {
        ((LoginActivity) activity).checkMfaStatus(Login.getUserId());
    }

    /** The sign-in does not stand: says so, tells who waits, and closes the screen. */
    protected void refused() {
        AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
        AppContext.redirectLoginFinish(activity, false);
        activity.finish();
    }
}
