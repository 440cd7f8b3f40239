/*
 * Builds the same home page MTOP request as the unversioned variant, but with the inherited
 * VERSION field overridden. Its id is the API name joined with the current account's uid, so
 * requests for different users do not share an id.
 */
package com.alibaba.aliyun.cardkit.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 *
 * HomePageRequestV11为版本号1.1的GetHomePage
 *
 */
public class HomePageRequestV11 extends MtopParamSet {

    public HomePageRequestV11(){
        // VERSION is inherited from MtopParamSet and is set here so that each instance carries the
        // override from construction onward.
        VERSION = "1.1";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.gethomepage";
    }

    @Override
    public String getId() {
        return getApiName()+ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
    }
}
