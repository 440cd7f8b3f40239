/*
 * Keeps the push channel's user binding in step with login state. init stores the context and
 * resolves the account service. It then binds the app to the ACCS client with the package TTID and
 * an AccsAppReceiver, and calls updateUserBinding. That method either binds the current uid and
 * sets it as the Agoo alias, or unbinds and removes the alias. updateUserBinding reads both
 * fields, so init has to run before it.
 */
package com.alibaba.aliyun.launcher;

import android.content.Context;

import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.component.AccsAppReceiver;
import com.alibaba.aliyun.component.AccsBindService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;

@Route(path = "/app/accsbind/service")
public class AccsBindServiceImpl implements AccsBindService {
    /**
     * Resolved through ARouter in init; a null value is treated by updateUserBinding the same as
     * being logged out.
     */
    public AccountService accountService;
    public Context context;

    /**
     * Each branch makes two calls: the ACCS user binding, then the alias. An exception in the
     * first skips the second, and every failure, whether thrown or reported to the callback, is
     * only logged, with nothing returned to the caller.
     */
    public final void updateUserBinding() {
        if (accountService == null || !accountService.isLogin()) {
            try {
                ACCSClient.getAccsClient().unbindUser();
                TaobaoRegister.removeAlias(context, new ICallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info("accs_", "user unbind success");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Logger.error("accs_", "user unbind fail");
                    }
                });
            } catch (Exception ex) {
                Logger.error("accs_", "user unbind fail");
            }
        } else {
            try {
                ACCSClient.getAccsClient().bindUser(accountService.getCurrentUid());
                TaobaoRegister.setAlias(context, accountService.getCurrentUid(), new ICallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info("accs_", "user bind success");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Logger.error("accs_", "user bind fail");
                    }
                });
            } catch (Exception ex) {
                Logger.error("accs_", "user bind fail");
            }
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        accountService = ARouter.getInstance().navigation(AccountService.class);
        try {
            AccsAppReceiver receiver = new AccsAppReceiver();
            // If bindApp throws, updateUserBinding is skipped and only the error is logged.
            ACCSClient.getAccsClient().bindApp(Config.getPackageTTID(context), receiver);
            updateUserBinding();
        } catch (Exception ex) {
            Logger.error("accs_", "Accs init fail in bind app");
        }
    }
}
