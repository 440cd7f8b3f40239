/*
 * Carries a start and an end time for the refund-amount query. Both strings go into the id, so
 * each range gets its own id per user. It does not override needEcode and keeps the base class
 * default.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 根据时间查询退款明细和金额
 * return RefundResult
 */

public class GetRefundMoneyRequest extends MtopParamSet {

    public String startDateTime;
    public String searchEndTime;

    public GetRefundMoneyRequest(String start, String end) {
        startDateTime = start;
        searchEndTime = end;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.getrefundmoney";
    }

    @Override
    public String getId() {
        try {
            // A null bound appears as the text null, e.g. a null start and an end of "2" end the
            // id in "null2".
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName()
                    + startDateTime + searchEndTime;
        } catch (Exception p) {
            return getApiName() + startDateTime + searchEndTime;
        }
    }
}
