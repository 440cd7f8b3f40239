package com.alibaba.aliyun.biz.login;

import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

/**
 * {@link ConfirmAccountCallback} of the newer legacy login screen, which tells a failed sign-in on the event bus.
 */
public class NewConfirmAccountCallback extends ConfirmAccountCallback {

    public NewConfirmAccountCallback(Object owner, NewLoginActivity activity, String title, String message) {
        super(owner, activity, title, message);
    }

    @Override
    protected void passed() {
        ((NewLoginActivity) activity).checkMfaStatus();
    }

    @Override
    protected void refused() {
        AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
        EventBus.getInstance().send(activity, new BusMessage("login_failed_finish", null));
        activity.finish();
    }
}
