/*
 * Refund-money request for a time range. Its id combines the current uid, the api name and both
 * time strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetRefundMoney extends MtopParamSet {

    public String startDateTime;
    public String searchEndTime;

    public GetRefundMoney(String startDateTime, String searchEndTime) {

        this.startDateTime = startDateTime;
        this.searchEndTime = searchEndTime;

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.huijin.getrefundmoney";
    }

    @Override
    public String getId() {
        try {
            // For example, uid 123 with start "A" and end "B" gives "123", then the api name, then
            // "AB". If the uid lookup throws, the id is built the same way without the uid.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + startDateTime + searchEndTime;
        } catch (Exception e) {
            return  getApiName() + startDateTime + searchEndTime;
        }
    }
}
