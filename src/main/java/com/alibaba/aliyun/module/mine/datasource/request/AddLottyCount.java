/*
 * Request parameters for adding lottery chances to an activity. It carries the activity code and
 * the add type, with needEcode switched on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 *
 * mtop.aliyun.mobile.activity.operate.adduserlotterycount
 * app增加抽奖次数
 */

public class AddLottyCount extends MtopParamSet {

    public String activityCode;
    public String addType;

    public AddLottyCount(String activityCode, String type){
        this.activityCode = activityCode;
        this.addType = type;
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
        // The id is the current uid followed by the activity code, e.g. "123" and "A1" give
        // "123A1". addType is not part of the id. If the account lookup throws, the activity code
        // alone is used.
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + activityCode;
        }catch (Exception e){
            return activityCode;
        }
    }
}
