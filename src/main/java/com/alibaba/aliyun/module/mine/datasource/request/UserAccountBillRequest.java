/*
 * Bill listing parameters for a start month and an end month, with needEcode on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserAccountBillRequest extends MtopParamSet {
    public String startMonth;
    public String endMonth;

    public UserAccountBillRequest(String startMonth, String endMonth) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
    }

    @Override
    public String getId() {
        try {
            // The months are not part of the id, so two requests by the same user for different
            // ranges share one id. The API name alone is used when the uid lookup throws.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception p) {
            return getApiName();
        }
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.listBill";
    }
}
