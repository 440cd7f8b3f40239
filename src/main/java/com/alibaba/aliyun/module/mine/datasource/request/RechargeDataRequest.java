/*
 * Parameterless request for recharge activity data, with needEcode on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 *
 * mtop.aliyun.mobile.account.rechargeactivity
 * 代金券
 */

public class RechargeDataRequest extends MtopParamSet {

    @Override
    public String getId() {
        try {
            // The id is the uid plus the API name. If the lookup throws, the API name alone is
            // returned, so every user then gets the same id.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception p) {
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
