/*
 * Parameterless request for the count of unpaid orders. Its id varies only with the current user,
 * and needEcode is on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 订单中的未付款
 */

public class CountUnpaidOrdersRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.countunpaidorders";
    }

    @Override
    public String getId() {
        // Falls back to the bare API name when the uid lookup throws, so every user then shares
        // one id.
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
            return getApiName();
        }
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
