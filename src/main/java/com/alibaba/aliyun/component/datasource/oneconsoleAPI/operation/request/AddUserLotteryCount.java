/*
 * Request parameters that ask the activity service to add lottery chances for an activity code and
 * add type, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.operation.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddUserLotteryCount extends MtopParamSet {
    public String activityCode;
    public String addType;

    public AddUserLotteryCount(String activityCode, String addType) {
        this.activityCode = activityCode;
        this.addType = addType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.activity.adduserlotterycount";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * The id joins the current uid from the account service found through ARouter with the
     * activity code.
     */
    @Override
    public String getId() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + activityCode;
        }catch (Exception e){
            return activityCode;
        }
    }
}
