/*
 * Recharge request for a nickname and an amount, marked ecode and given top priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.facade.IParamSet;

public class Recharge extends MtopParamSet{
    private String nickName;
    private double money;
    public Recharge(String nickName, double money) {
        this.nickName = nickName;
        this.money = money;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.recharge";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        try {
            // The id joins uid, nickname and amount with no separator. For example, uid 123, nick
            // "abc" and money 50 give "123abc50.0", because a double prints with a decimal.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + nickName + money;
        } catch (Exception e) {
            // If the AccountService lookup throws, the id falls back to nickname plus amount
            // without the uid.
            return  nickName + money;
        }
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
