/*
 * Recharge-activity request with no parameters. Its id is the current uid plus the api name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class RechargeActivity extends MtopParamSet{
    public RechargeActivity() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.rechargeactivity";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        try {
            // Any exception from the AccountService lookup drops the uid and leaves only the api
            // name, so the id is then the same for every user.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
            return  getApiName();
        }
    }
}
