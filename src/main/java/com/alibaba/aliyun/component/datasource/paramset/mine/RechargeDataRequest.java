/*
 * Parameter set for the recharge-activity API with needEcode set. Its id prefixes the API name
 * with the current uid from the account service; if that lookup throws, the id is the API name
 * alone and is shared across accounts.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class RechargeDataRequest extends MtopParamSet {


    @Override
    public String getId() {
        String uid = "";
        try {
            uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            return uid + getApiName();
        } catch (Exception e) {
            return getApiName();
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.rechargeactivity";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
