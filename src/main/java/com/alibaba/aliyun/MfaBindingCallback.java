/*
 * Handles the reply to the MFA-binding request and reports to a GenericsCallback. An exception
 * records an alarm and reports failure. A missing result, or one whose flag is false, means
 * success straight away. A true flag registers an MfaLoginReceiver on the bus and opens the MFA
 * page for hid, leaving the final answer to that receiver.
 */
package com.alibaba.aliyun;

import android.content.Context;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class MfaBindingCallback extends DefaultCallback<CommonMobileResult<CommonMobilePlainResult>> {

    public final Context context;
    public final GenericsCallback callback;
    public final String hid;

    /**
     * ctx, tag, confirm and theme go to the base class; context is kept separately for the bus
     * registration and the navigation.
     */
    public MfaBindingCallback(
            Context ctx, String tag, String confirm, int theme, Context context, GenericsCallback callback, String hid) {
        super(ctx, tag, confirm, theme);
        this.context = context;
        this.callback = callback;
        this.hid = hid;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);

        AppMonitor.Alarm.commitFail("Login", "MFA", "500", e.toString());

        callback.onFail(null);
    }

    @Override
    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> response) {
        super.onSuccess(response);
        AppMonitor.Alarm.commitSuccess("Login", "MFA");
        if (response == null || response.result == null || !response.result.booleanValue) {
            callback.onSuccess(null);
        } else {
            // Registered before the page opens, under the AccountUtils class name that
            // MfaLoginReceiver later uses to unregister.
            Bus.getInstance().regist(context, "CHECK_MFA_LOGIN",
                    new MfaLoginReceiver(this, AccountUtils.class.getName()));
            ARouter.getInstance().build("/account/mfa").withString("hid", hid).navigation(context);
        }
    }
}
