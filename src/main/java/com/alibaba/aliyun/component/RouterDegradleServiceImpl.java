/*
 * Fallback that ARouter calls when navigation to a path fails: it logs the path and opens an H5
 * error page in WindvaneActivity, with the lost path as the path_ query value.
 */
package com.alibaba.aliyun.component;

import android.content.Context;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.Logger;

@Route(path = "/app/degrade/service")
public class RouterDegradleServiceImpl implements DegradeService {
    @Override
    public void onLost(final Context context, final Postcard postcard) {
        Logger.error("actions_", "用户跳转失败！path=" + postcard.getPath() + ", 尝试打开H5错误页！");
        // 用户跳转失败，尝试打开H5错误页
        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Only the "/cdn/home" path asks a logged-out user to log in first; the error page opens
        // after a successful login, and a failed login opens nothing.
        if ("/cdn/home".equals(postcard.getPath())) {
            if (accountService != null && !accountService.isLogin()) {
                accountService.login(new ICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        WindvaneActivity.launch(context, "https://hd.m.example/act/error.html?path_=" + postcard.getPath());
                    }

                    @Override
                    public void onFail(Object data) {

                    }
                });
            } else {
                // Also reached when no AccountService is found, so the page opens without a login
                // step.
                WindvaneActivity.launch(context, "https://hd.m.example/act/error.html?path_=" + postcard.getPath());
            }
        } else {
            WindvaneActivity.launch(context, "https://hd.m.example/act/error.html?path_=" + postcard.getPath());
        }
    }

    @Override
    public void init(Context context) {
    }
}
