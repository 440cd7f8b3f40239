/*
 * Bill listing parameters for a time range and an account period, all three held as strings, with
 * needEcode on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class ListBillByPeriodAndMonth extends MtopParamSet {

    public String startTime;
    public String endTime;
    public String accountPeriod;

    public ListBillByPeriodAndMonth(String startTime, String endTime, String accountPeriod) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.accountPeriod = accountPeriod;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.listbillbyperiodandmonth";
    }

    @Override
    public String getId() {
        try {
            // Joins the uid, the API name and the three values with no separators, e.g. start "a",
            // end "b" and period "c" end the id in "abc". A failing uid lookup drops the uid.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName()
                    + startTime + endTime + accountPeriod;
        } catch (Exception p) {
            return getApiName() + startTime + endTime + accountPeriod;
        }
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
