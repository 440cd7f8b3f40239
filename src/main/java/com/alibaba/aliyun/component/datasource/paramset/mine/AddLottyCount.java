/*
 * Parameter set for the add-user-lottery-count API with needEcode set, carrying an activity code
 * and an add type. Its id is the current uid from the account service followed by the activity
 * code.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddLottyCount extends MtopParamSet {

    public String addType;
    public String activityCode;

    public AddLottyCount(String lotteryActivityCode,String addType) {
        this.activityCode = lotteryActivityCode;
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
        String uid = "";
        // If routing or the uid lookup throws, the id falls back to the activity code alone; a
        // null uid does not throw and yields the text null before the code.
        try {
            uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            return uid + this.activityCode;
        } catch (Exception e) {
            return activityCode;
        }
    }
}
