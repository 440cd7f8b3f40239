/*
 * Parameter set for the recharge API, carrying a nick name and an amount of money, with needEcode
 * set. Its id is the current uid plus the nick name and amount, and it drops the uid when the
 * account service lookup throws.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserRechargeRequest extends MtopParamSet {

    /**
     * In the id this is formatted by double-to-string rules, so an amount of 50 appears as 50.0.
     */
    private double money;
    private String nickName;

    public UserRechargeRequest(String nickName,double money) {
        this.nickName = nickName;
        this.money = money;
    }
    @Override
    public String getId() {
        String uid = "";
        try {
            uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            return uid + this.nickName + this.money;
        } catch (Exception e) {
            return this.nickName + this.money;
        }
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.recharge";
    }
}
