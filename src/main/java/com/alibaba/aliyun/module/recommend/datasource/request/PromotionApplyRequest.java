/*
 * Parameters for the rebate-apply call. Its identifier is the current user's id followed by the
 * API name, and any exception from looking up the account service reaches the caller.
 */
package com.alibaba.aliyun.module.recommend.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

/**
 * 申请开通返利
 */
public class PromotionApplyRequest extends MtopParamSet {
    public PromotionApplyRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String getId() {
        return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.apply";
    }

}
