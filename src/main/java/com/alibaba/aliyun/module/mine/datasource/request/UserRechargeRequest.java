/*
 * Recharge parameters holding a nickname and an amount in private fields, with needEcode on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/******************
 * mtop.aliyun.mobile.account.recharge
 * 用户充值返回值：阿里云特色,加密后的订单号
 * nickName : 昵称; money : 金额 ; 充值金额.
 */

public class UserRechargeRequest extends MtopParamSet {

    private String nickName;
    private double money;

    public UserRechargeRequest(String nickName, double money) {
        this.nickName = nickName;
        this.money = money;
    }

    @Override
    public String getId() {
        try {
            // A double prints with its decimal part, so nickname "n" and money 100 give the uid
            // followed by "n100.0". If the uid lookup throws, only the nickname and amount remain.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + nickName + money;
        } catch (Exception p) {
            return nickName + money;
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
