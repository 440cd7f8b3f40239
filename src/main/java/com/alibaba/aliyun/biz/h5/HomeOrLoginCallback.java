/*
 * Callback that navigates to the /app/home route on success and starts login through the given
 * AccountService on failure.
 */
package com.alibaba.aliyun.biz.h5;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;

public class HomeOrLoginCallback implements ICallback {
    public final CommonJsBridgeHandler handler;
    public final AccountService service;

    public HomeOrLoginCallback(CommonJsBridgeHandler handler, AccountService service) {
        this.handler = handler;
        this.service = service;
    }

    /**
     * Starts login; the failure argument is ignored.
     */
    @Override
    public void onFail(Object o) {
        service.login();
    }

    @Override
    public void onSuccess(Object o) {
        ARouter.getInstance().build("/app/home").navigation();
    }
}
