/*
 * Bill request by start time, end time and account period, marked ecode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class ListBillByPeriodAndMonth extends MtopParamSet{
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
        return "mtop.aliyun.console.mobile.huijin.listbillbyperiodandmonth";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        try {
            // All three fields go into the id after the uid and api name, so requests that differ
            // in any one of them get different ids. Null fields print as "null".
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + startTime + endTime + accountPeriod;
        } catch (Exception e) {
            // When the AccountService lookup throws, the id leaves out the uid and is then shared
            // across users.
            return  getApiName() + startTime + endTime + accountPeriod;
        }
    }
}
