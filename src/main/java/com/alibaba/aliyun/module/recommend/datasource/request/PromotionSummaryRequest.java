/*
 * Parameters for the rebate-summary call, keyed by a code.
 */
package com.alibaba.aliyun.module.recommend.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

/**
 * 返利汇总信息
 */
public class PromotionSummaryRequest extends MtopParamSet {
    public String code;

    public PromotionSummaryRequest(String code) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.code = code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.getRebateSummary";
    }

    @Override
    public String getId() {
        // The identifier is user id, API name and code run together, and a null code appends
        // "null". When looking up the account service throws, the id falls back to API name plus
        // code alone.
        String id;
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + code;
        } catch (Exception e) {
            id = getApiName() + code;
        }
        return id;
    }
}
