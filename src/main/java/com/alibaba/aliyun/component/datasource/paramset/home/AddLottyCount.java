/*
 * Request parameters carrying an activity code and an add type for the API in getApiName; its id
 * comes from the account service found through ARouter rather than from AccountHolder.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddLottyCount extends MtopParamSet {

    public String activityCode;
    public String addType;

    public AddLottyCount(String activityCode, String addType) {
        this.activityCode = activityCode;
        this.addType = addType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.operate.adduserlotterycount";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Despite its name, this holds the uid joined with the activity code, e.g. uid "42" and
        // code "a1" give "42a1".
        String userId;
        try {
            // Any exception from the lookup or from getCurrentUid goes to the catch, including the
            // NullPointerException thrown when navigation returns null.
            userId = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + activityCode;
        } catch (Exception e) {
            // fall back to the activity code alone when the account service is unavailable
            userId = activityCode;
        }
        // addType never enters the id, so requests that differ only in addType share it.
        return userId;
    }

}
