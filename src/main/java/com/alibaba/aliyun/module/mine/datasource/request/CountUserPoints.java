/*
 * Parameterless request for the user's valid points count, keyed by the current uid and the API
 * name.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * mtop.aliyun.mobile.point.countuserpoints
 * 统计用户的有效积分
 */

public class CountUserPoints extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.point.countuserpoints";
    }

    @Override
    public String getId() {
        // Unlike most sibling requests this is not wrapped in try/catch, so a failing uid lookup
        // throws out of getId.
        return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
    }
}
