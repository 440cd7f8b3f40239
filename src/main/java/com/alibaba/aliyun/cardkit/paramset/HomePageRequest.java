/*
 * Describes the MTOP request for the home page API, with an id built from the API name plus the
 * current account's uid, so each user gets a distinct id.
 */
package com.alibaba.aliyun.cardkit.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomePageRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.gethomepage";
    }

    @Override
    public String getId() {
        // The account service is looked up through ARouter on every call, so the id follows
        // whichever user is signed in at that moment.
        return getApiName()+ ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
    }
}
