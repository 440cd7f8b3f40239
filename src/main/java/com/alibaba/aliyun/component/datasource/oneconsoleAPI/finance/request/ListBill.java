package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class ListBill extends MtopParamSet {
    public String startMonth;
    public String endMonth;

    public ListBill(String startMonth, String endMonth) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.huijin.listBill";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        try {
            // startMonth and endMonth are included, so requests for different months get distinct ids.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + startMonth + endMonth;
        } catch (Exception e) {
            // The fallback drops the uid, so users share the id.
            return  getApiName() + startMonth + endMonth;
        }
    }
}
