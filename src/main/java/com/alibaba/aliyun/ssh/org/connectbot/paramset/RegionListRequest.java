/*
 * Parameter set for the region-list request; it carries no parameters, so its id is just the
 * current uid followed by the API name.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegionListRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.region";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        String id = "";
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            String uid = accountService.getCurrentUid();
            // A null uid is concatenated as the text "null" and is not treated as a failure.
            id = uid + getApiName();
        } catch (Exception e) {
            // Any exception while getting the uid drops the prefix, leaving the bare API name as
            // the id.
            id = getApiName();
        }
        return id;
    }
}
